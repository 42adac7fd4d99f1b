package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import norsarix.GameControl;
import util.MenuController;

/** Runs the suite in the headless phone and presses its keys. */
public final class Phone
{
    /** N60 key codes */
    public static final int FIRE = 53, DOWN = 56, RIGHT = 54, STAR = 42, POUND = 35;

    /** starts the phone with the suite on a memory record store and waits for the title */
    public static GameMIDlet start() throws Exception
    {
        // The emulator starts once per JVM. Later calls start the suite again in the running
        // emulator, on the same memory record store.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] { "--usesystemclassloader", "game.GameMIDlet" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // startApp runs on the emulator's thread, so the test waits until both the MIDlet and its
        // canvas exist.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
                && ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).gameCanvas != null);
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // State 0 is the title. The empty run then lets any queued event work finish first.
        waitFor(() -> midlet.gameCanvas.state == 0);
        run(midlet, () -> { });
        return midlet;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // The condition is polled every 20 ms for up to 20 s, and the test fails with "timed out"
        // if it never holds.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** runs the action on the phone's event thread, between two frames (a closed suite runs none) */
    public static void run(GameMIDlet midlet, Runnable action) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        // The action runs on the event thread after the events already queued. A RuntimeException
        // is carried back to the test thread and thrown there.
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
            done.countDown();
        });
        // The result of await is ignored. If the event thread never runs the action, the call
        // returns after 2 s without failing.
        done.await(2, TimeUnit.SECONDS);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** presses and releases the keys, one after the other, as the phone does */
    public static void press(GameMIDlet midlet, int... keys) throws InterruptedException
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
            // Each key is fully handled before the next one is pressed.
            run(midlet, () -> { });
        }
    }

    /** holds the key down until the condition holds, then lets it go */
    public static void hold(GameMIDlet midlet, int key, BooleanSupplier until) throws InterruptedException
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        // The key stays down while the condition is polled, so repeated frames see it held.
        waitFor(until);
        display.keyReleased(key);
        run(midlet, () -> { });
    }

    /** title -> main menu -> the item, picked */
    public static void pick(GameMIDlet midlet, int item) throws InterruptedException
    {
        // From the title, FIRE first opens the main menu. The item count is taken from the first
        // entry, so the cursor must start there.
        if (midlet.gameCanvas.state == 0) {
            press(midlet, FIRE);
        }
        for (int i = 0; i < item; i++) {
            press(midlet, DOWN);
        }
        press(midlet, FIRE);
    }

    /** Start Game, past the story text, into the round */
    public static void startRound(GameMIDlet midlet) throws InterruptedException
    {
        pick(midlet, 0);
        press(midlet, FIRE);
        assertEquals(3, midlet.gameCanvas.state);
    }

    /** a round with these points: the clock runs out, the score screen, 5 to "Submit your score" */
    public static void playRound(GameMIDlet midlet, int points) throws InterruptedException
    {
        startRound(midlet);
        run(midlet, () -> {
            // Both values are set between frames. With 1 left on the clock, the round ends with
            // exactly these points.
            model(midlet).progress = points;
            model(midlet).timer = 1;
        });
        // State 11 is the score screen.
        waitFor(() -> midlet.gameCanvas.state == 11);
        press(midlet, FIRE);
        assertEquals(7, midlet.gameCanvas.menu.screenId);
    }

    /** paints the game canvas once, off screen, as the phone paints it */
    public static void paint(GameMIDlet midlet) throws InterruptedException
    {
        // The canvas paints into an off-screen image of this size, so paint code runs without a
        // real display.
        run(midlet, () -> midlet.gameCanvas.paint(Image.createImage(176, 208).getGraphics()));
    }

    public static MenuController menuController(GameMIDlet midlet)
    {
        return midlet.gameCanvas.resources;
    }

    public static GameControl model(GameMIDlet midlet)
    {
        return midlet.gameCanvas.gameModel;
    }
}
