package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a bitmap-font strip and holds the wrapped help text of the
 * menu screens
 */
public final class ImageFont
{
    /** screen width */
    int width;

    /** the wrapped lines of the current help text */
    String[] lines = new String[0];

    public ImageFont(int width, int height)
    {
        this.width = width;
    }

    /**
     * draws the text centred on x, its top at y; the strip holds the printable
     * ASCII characters 32..126 in cells of equal width
     */
    public static void drawString(Graphics g, String text, int x, int y, Image fontImage)
    {
        // The strip holds 95 cells, one for each of the characters 32..126. A 570-pixel strip
        // gives 6-pixel cells, and any remainder pixels on the right are never drawn.
        int cell = fontImage.getWidth() / 95;
        // The left edge sits half the text width before x. For example, 5 characters in 6-pixel
        // cells, centred on x=88, start at 88-15=73.
        int left = x - text.length() * cell / 2;
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) - 32;
            // A character outside 32..126 draws nothing but still takes its cell, so the spacing
            // of the others stays the same.
            if (c >= 0 && c < 95) {
                g.drawRegion(fontImage, c * cell, 0, cell, fontImage.getHeight(), Sprite.TRANS_NONE,
                        left + i * cell, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * breaks the text at spaces into lines of at most lineLength characters
     */
    public void wrap(String text, int lineLength)
    {
        Vector wrapped = new Vector();
        String line = "";
        int start = 0;
        // The added space makes the last word end at a space, so the loop picks it up.
        text += " ";
        for (int end = text.indexOf(' '); end >= 0; end = text.indexOf(' ', start)) {
            String word = text.substring(start, end);
            start = end + 1;
            // A run of spaces gives empty words, and these are dropped.
            if (word.length() == 0) {
                continue;
            }
            // The line is emitted when the space and the word would pass the limit. With a limit
            // of 10, "hello" plus " world" makes 11.
            if (line.length() > 0 && line.length() + 1 + word.length() > lineLength) {
                wrapped.addElement(line);
                line = "";
            }
            // a word longer than a line is cut
            while (word.length() > lineLength) {
                // When a cut happens the line is already empty, so the pieces go out alone and the
                // remainder starts the next line.
                wrapped.addElement(word.substring(0, lineLength));
                word = word.substring(lineLength);
            }
            line = line.length() == 0 ? word : line + " " + word;
        }
        if (line.length() > 0) {
            wrapped.addElement(line);
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
    }

    /**
     * draws the wrapped lines centred, from top down, lineSpacing apart
     */
    public void drawLines(Graphics g, int top, int lineSpacing, Image fontImage)
    {
        for (int i = 0; i < lines.length; i++) {
            // Each line is centred on the middle of the screen.
            drawString(g, lines[i], width / 2, top + i * lineSpacing, fontImage);
        }
    }
}
