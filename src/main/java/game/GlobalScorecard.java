package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import norsarix.Font;
import util.MenuController;

/**
 * This class is for fetching and displaying top 10 scores from the server
 * 
 */
public final class GlobalScorecard
  
{
    /** a reference to GameMIDlet */
    public GameMIDlet midlet;
    /** key mapping */
    public MenuController keys;
    /** for score records */
    public String[] rows;   
    /** font */
    Font.BitmapFont font;
    /** distance from the top of the canvas */
    int top;    
    /** index of the first row shown */
    int scrollOffset; 

    /** indicator for the completion of score fetch */
    public boolean finished;
    
    /**
     * Constructor
     * 
     * @param midlet a reference to GameMIDlet
     * @param key
     *            A key mapping instance
     * @param top
     *            distance from the top of the canvas
     */
    public GlobalScorecard(GameMIDlet midlet,  MenuController key, int top)
    {
        this.midlet = midlet;
        this.keys = key;
        this.top = top;
        scrollOffset = 0;
        finished = false;
    }
    
    /**
     * fetch the scores and pick up the font
     */
    public final void load()
    {
        rows = fetchScores();
        font = midlet.gameCanvas.renderer.font;
    }

    /**
     * repaint screen
     * 
     * @param g Graphics
     */
    public final void paint(Graphics g)
    {
        if (font != null) {
            font.setStyle(0);
        }
        if (rows != null) {
            // The panel is a white 140x95 rectangle with a black 136x91 one inset 2 pixels,
            // leaving a 2-pixel white frame from x 18 to 158.
            int v = top + 15;
            g.setColor(0xffffff);
            g.fillRect(18, v, 140, 95);
            g.setColor(0);
            g.fillRect(20, v + 2, 136, 91);
            g.setColor(0xffffff);

            for (int a = 0; a < 5; a++) {
                // top scores
                if (rows[scrollOffset + a] != null) {
                    font.drawString(g, rows[scrollOffset + a], 88, v + 20 + 15 * a, 17);
                }
                g.drawLine(22, v + 16 + 15 * a, 153, v + 16 + 15 * a);
            }
            font.drawString(g, "Name", 70, v + 7, 17);
            font.drawString(g, "Score", 123, v + 7, 17);
            font.drawString(g, "No", 35, v + 7, 17);

            font.setStyle(1);
            font.drawString(g, "Global Scorecard", 88, top, 17);
        } else {
            font.drawString(g, "Couldn't retrieve", MenuController.screenWidth >> 1, top + 40, 17);
            font.drawString(g, "data from the server.", MenuController.screenWidth >> 1, top + 45, 17);
        }
    }

    /**
     * process the key input
     * 
     * @param a
     *            Key
     */
    public final void handleKey(int a)
    {
        if (a == keys.keyDown || a == keys.keyDownAlt) {
            // down arrow key
            if (scrollOffset < 5) {
                scrollOffset++;
            }
        } else if (a == keys.keyUp || a == keys.keyUpAlt) {
            // up arrow key
            // up scroll
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (a == keys.keySelect || a == keys.keySelectAlt) {
            // select key
            midlet.gameCanvas.menu.setScreen(0);
            midlet.display.setCurrent(midlet.gameCanvas);
        }
    }

    /**
     * retrieve scores from server
     * 
     * @return player name and their scores
     */
    private String[] fetchScores()
    {
        String[] response = null;
        HttpConnection httpConnection = null;

        try {
            response = new String[2000];
            String temp = ""; 

            String url = "http://www.scores.example/backend/globalhighscore1.asp?game=" + MenuController.locale + "&name="
                    + MenuController.encode(midlet.playerName) + "&email=" + MenuController.encode(midlet.playerEmail);
            System.out.println(url);

            httpConnection = (HttpConnection) Connector.open(url);

            // Fetch the response byte by byte
            InputStream is = httpConnection.openInputStream();
            int ch;
	    
            while ((ch = is.read()) != -1) {
                // Each byte becomes one char with no charset decoding, so only single-byte text
                // maps one to one.
                temp = temp + (char) ch;
            }
            System.out.println(temp);
            // parse the recordsets with "~~"
            int d = 0;
            for (int i = 0; i < temp.length(); i++) {
                // Two tildes in a row end a record, and the second tilde is skipped. So "1 Ann
                // 90~~2 Bo 80" fills slots 0 and 1. A slot that gets no characters stays null, and
                // paint leaves it blank.
                if (temp.charAt(i) == '~' && temp.charAt(i + 1) == '~') {
                    i++;
                    d++;
                } else {
                    if (response[d] == null) {
                        response[d] = "";
                    }
                    response[d] += temp.charAt(i);
                }
                if (i == temp.length() - 1) // end of string
                {
                    finished = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            
        } 
        // close the session and connection to server
        finally {
            try {
                if (httpConnection != null) {
                    httpConnection.close();
                }
                System.gc();
                // finished ends up true whether the fetch succeeded or threw.
                finished = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // An exception after the array was allocated still returns it, holding whatever records
        // were parsed before the failure.
        return response;
    }
    
}
