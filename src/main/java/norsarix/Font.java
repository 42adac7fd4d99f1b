package norsarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Font {

    /**
     * A bitmap font read from a .fnt file. The file is plain text, its fields
     * parted by spaces or line breaks: the glyph width and height, then for each
     * glyph its character code and one field per row of width pixels, '.' for
     * a clear pixel, '1' or '2' for a pixel in the first or second colour of
     * the style.
     */
    public static final class BitmapFont {
        int width, height;

        /** the pixel rows of each glyph, joined, by character code */
        String[] glyphs = new String[128];

        /** colour pairs, one per style */
        int[][] palette;

        int style;

        public static BitmapFont load(String path, int[][] palette) throws IOException {
            InputStream in = BitmapFont.class.getResourceAsStream(path);
            Vector fields = new Vector();
            StringBuffer field = new StringBuffer();
            for (int c = in.read(); ; c = in.read()) {
                if (c > ' ') {
                    field.append((char) c);
                } else if (field.length() > 0) {
                    fields.addElement(field.toString());
                    field.setLength(0);
                }
                if (c == -1) {
                    break;
                }
            }
            in.close();

            BitmapFont font = new BitmapFont();
            font.palette = palette;
            font.width = Integer.parseInt((String) fields.elementAt(0));
            font.height = Integer.parseInt((String) fields.elementAt(1));
            for (int i = 2; i + font.height < fields.size(); i += font.height + 1) {
                StringBuffer rows = new StringBuffer();
                for (int row = 1; row <= font.height; row++) {
                    rows.append((String) fields.elementAt(i + row));
                }
                font.glyphs[Integer.parseInt((String) fields.elementAt(i))] = rows.toString();
            }
            return font;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void drawString(Graphics g, String text, int x, int y, int anchor) {
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= text.length() * width / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= text.length() * width;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= height / 2;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= height;
            }
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String glyph = c < glyphs.length ? glyphs[c] : null;
                for (int p = 0; glyph != null && p < glyph.length(); p++) {
                    if (glyph.charAt(p) != '.') {
                        g.setColor(palette[style][glyph.charAt(p) - '1']);
                        g.fillRect(x + i * width + p % width, y + p / width, 1, 1);
                    }
                }
            }
        }
    }
}
