/*
 * Checks the way from the title to the main menu, the two help screens with their wrapped text,
 * and Exit, which ends the suite.
 */
package game;

import static game.Phone.FIRE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import util.MenuController;

public class StartTest
{
    /** the help screen shows its whole text, wrapped within the line length, and 5 goes back */
    private static void checkHelp(GameMIDlet midlet, int item, int screen, int lineLength, String start)
            throws InterruptedException
    {
        Phone.pick(midlet, item);
        assertEquals(screen, midlet.gameCanvas.menu.screenId);
        String[] lines = MenuController.helpText.lines;
        // More than three lines shows the long text was broken into many lines.
        assertTrue(lines.length > 3);
        assertTrue(lines[0].startsWith(start));
        for (int i = 0; i < lines.length; i++) {
            // The offending line is the assertion message.
            assertTrue(lines[i], lines[i].length() <= lineLength);
        }
        Phone.press(midlet, FIRE);
        assertEquals(0, midlet.gameCanvas.menu.screenId);
    }

    @Test
    public void startsToTheMainMenuShowsHelpAndExits() throws Exception
    {
        GameMIDlet midlet = Phone.start();

        Phone.press(midlet, FIRE);
        assertEquals(1, midlet.gameCanvas.state);
        assertArrayEquals(new String[] { "Start Game", "Instructions", "Sound off", "Top Score",
                "Global Scorecard", "About Fugumobile", "Exit" }, midlet.gameCanvas.resources.menuItems);

        // Instructions is item 1 on screen 21 with 26-character lines; About is item 5 on screen 5
        // with 22.
        checkHelp(midlet, 1, 21, 26, "Flick as many popcorn's");
        checkHelp(midlet, 5, 5, 22, "Did you know that Fugu");

        Phone.pick(midlet, 6);
        // After Exit the emulator's current MIDlet is no longer this one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
