package norsarix;

import static game.Phone.FIRE;
import static game.Phone.POUND;
import static game.Phone.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.GameMIDlet;
import game.Phone;
import gameobject.Sprite;
import util.MenuController;

/** The scoring rules of a round, as GameCanvas drives GameControl frame by frame */
public class RulesTest
{
    @Test
    public void flickGlassAndDefenderScoreAndTheLevelGoesUp() throws Exception
    {
        GameMIDlet midlet = Phone.start();
        Phone.startRound(midlet);
        GameControl model = Phone.model(midlet);
        assertTrue(model.timer >= 89);
        assertEquals(1, model.level);

        // 6 held moves the hand; 5 held builds the power and, let go, flicks the popcorn under the hand
        int x = model.centerX;
        // The hand is moved first. It is then put 30 pixels left of the popcorn with its motion
        // zeroed, so it stays there.
        Phone.hold(midlet, RIGHT, () -> model.centerX > x);
        Phone.run(midlet, () -> {
            model.centerX = model.objects[0].tileX - 30;
            model.velocityX = model.accelX = 0;
        });
        // Holding 5 until the power reaches 40 and letting go flicks the popcorn, which sets its
        // flags to 2.
        Phone.hold(midlet, FIRE, () -> model.power >= 40);
        Phone.waitFor(() -> model.objects[0].flags == 2);

        // paused in place, the popcorn is put falling into the glass, 30 points short of level 2
        Phone.press(midlet, POUND);
        int timer = model.timer;
        // These fields are written while paused, so no frame runs between the writes. The popcorn
        // starts falling straight down at mid-screen.
        Phone.run(midlet, () -> {
            model.progress = 220;
            Sprite popcorn = model.objects[0];
            popcorn.flags = 2;
            popcorn.tileX = MenuController.screenWidth / 2 - 7;
            popcorn.tileY = 30;
            model.launched = true;
            model.velocityX = model.accelX = model.velocityY = 0;
            model.direction = model.bounceCount = 0;
            model.anchorX = popcorn.tileX;
            model.anchorY = 0;
            model.falling = false;
        });
        Phone.press(midlet, POUND);
        Phone.waitFor(() -> model.progress != 220);
        // The glass adds 30 points (220 to 250), and reaching 250 raises the level to 2.
        assertEquals(250, model.progress);
        assertEquals(2, model.level);
        // The level-up adds more than 25 to the clock.
        assertTrue(model.timer > timer + 25);

        // the popcorn lies in the path of a wandering defender
        Phone.press(midlet, POUND);
        // The defender is set wandering, with the popcorn resting 27 pixels above it and not
        // launched.
        Phone.run(midlet, () -> {
            Sprite defender = model.objects[1];
            defender.flags = 1;
            defender.stepCount = 0;
            Sprite popcorn = model.objects[0];
            popcorn.flags = 1;
            popcorn.tileX = defender.tileX;
            popcorn.tileY = defender.tileY - 27;
            model.launched = false;
            model.bounceCount = 0;
            model.anchorX = popcorn.tileX;
            model.anchorY = defender.tileY - 5;
            model.falling = false;
        });
        Phone.press(midlet, POUND);
        Phone.waitFor(() -> model.progress != 250);
        // Hitting the defender adds 50 points (250 to 300) and leaves the level at 2.
        assertEquals(300, model.progress);
        assertEquals(2, model.level);
    }

    /** the flick's angles: the sine table at the right angle and past it */
    @Test
    public void sineTableAtAndPastTheRightAngle()
    {
        // The table is scaled so that the sine of 90 degrees is 256.
        assertEquals(256, MenuController.lookupSin(90));
        // Past 90 degrees the table mirrors, since 105 is 180 minus 75.
        assertEquals(MenuController.lookupSin(75), MenuController.lookupSin(105));
    }
}
