/*
 * Starts the game once: the first startApp configures a MenuController, loads the saved top five
 * and player details into public fields, then shows a full-screen GameCanvas built on this MIDlet
 * and the controller, which can read those fields.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import util.MenuController;

/**
 * The MIDlet: sets up the device, reads the saved scores and shows the game
 * canvas
 */
public final class GameMIDlet extends MIDlet
{
    public Display display;

    public GameCanvas gameCanvas;

    public String playerName = "", playerEmail = "", country = "";

    /** the local top 5 */
    public String[] scoreNames = new String[5];

    public int[] scoreValues = new int[5];

    protected void startApp()
    {
        // startApp runs again after a pause; returning here keeps the existing canvas and scores.
        if (gameCanvas != null) {
            return;
        }
        display = Display.getDisplay(this);
        MenuController manager = new MenuController();
        manager.configureDevice("N60");
        manager.setLocale(System.getProperty("microedition.locale"));
        // The scores are read before the canvas is built, so it starts with them.
        readScores();
        gameCanvas = new GameCanvas(this, manager);
        gameCanvas.setFullScreenMode(true);
        display.setCurrent(gameCanvas);
    }

    /**
     * reads the record store in the layout ScoreSubmitForm.insertScore writes:
     * name0@value0/name1*value1~name2^value2(name3)value3!name4#value4%playerName&playerEmail$country+
     */
    private void readScores()
    {
        ScoreSubmitForm.loadScores();
        String data = ScoreSubmitForm.scoreData;
        String[] fields = new String[13];
        int start = 0;
        for (int i = 0; i < fields.length; i++) {
            // Separator i closes field i: for data starting "Bo@7/", field 0 is "Bo" and field 1
            // is "7"; a missing separator makes indexOf give -1 and substring throw.
            int end = data.indexOf("@/*~^()!#%&$+".charAt(i), start);
            fields[i] = data.substring(start, end);
            start = end + 1;
        }
        for (int i = 0; i < 5; i++) {
            scoreNames[i] = fields[2 * i];
            scoreValues[i] = Integer.parseInt(fields[2 * i + 1]);
        }
        playerName = fields[10];
        playerEmail = fields[11];
        country = fields[12];
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
