/*
 * Walks one round through pause, the pause menu and the end of the clock, checking the canvas
 * state, the model's timer and progress, and the score screen that leads to the submit prompt.
 */
package game;

import static game.Phone.DOWN;
import static game.Phone.FIRE;
import static game.Phone.POUND;
import static game.Phone.STAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import norsarix.GameControl;
import util.MenuController;

public class RoundTest
{
    @Test
    public void pauseMenuAndRoundOverToTheScoreScreen() throws Exception
    {
        GameMIDlet midlet = Phone.start();
        GameCanvas canvas = midlet.gameCanvas;
        Phone.startRound(midlet);
        GameControl model = Phone.model(midlet);

        // # pauses in place: the clock stands still until # again
        Phone.press(midlet, POUND);
        assertTrue(canvas.paused);
        int timer = model.timer;
        // 1.5 seconds is long enough for the clock to tick if the pause had not held.
        Thread.sleep(1500);
        assertEquals(timer, model.timer);
        Phone.press(midlet, POUND);
        Phone.waitFor(() -> model.timer < timer);

        // * opens the pause menu; Continue goes back to the round
        Phone.press(midlet, STAR);
        assertEquals(99, canvas.menu.screenId);
        assertArrayEquals(new String[] { "Continue", "New Game", "Main Menu", "Exit" }, canvas.resources.menuItems);
        Phone.press(midlet, FIRE);
        assertEquals(3, canvas.state);
        assertFalse(canvas.paused);

        // New Game starts the round over
        Phone.run(midlet, () -> model.progress = 80);
        // *, DOWN, FIRE picks New Game, the second pause-menu item.
        Phone.press(midlet, STAR, DOWN, FIRE);
        assertEquals(3, canvas.state);
        assertEquals(0, model.progress);
        // A fresh clock starts at 89 or more.
        assertTrue(model.timer >= 89);

        // the clock runs out: "go", then the score screen, then "Submit your score"
        Phone.run(midlet, () -> model.timer = 1);
        // The model reaches state -2 before the canvas reaches the score screen, state 11.
        Phone.waitFor(() -> model.state == -2);
        Phone.waitFor(() -> canvas.state == 11);
        Phone.paint(midlet);
        Phone.press(midlet, FIRE);
        assertEquals(7, canvas.menu.screenId);
        assertTrue(MenuController.helpText.lines[0].startsWith("Submit your score"));
        Phone.paint(midlet);
    }
}
