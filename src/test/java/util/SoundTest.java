/*
 * Checks that music starts at the title, keeps playing while the menu is browsed, and that the
 * Sound item toggles it.
 */
package util;

import static game.Phone.DOWN;
import static game.Phone.FIRE;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

import game.GameMIDlet;
import game.Phone;

public class SoundTest
{
    @Test
    public void theMusicPlaysFromTheTitleAndTheMenuTurnsItOffAndOn() throws Exception
    {
        GameMIDlet midlet = Phone.start();
        MenuController sound = Phone.menuController(midlet);
        assertEquals(Player.STARTED, sound.player.getState());

        Phone.press(midlet, FIRE, DOWN, DOWN);
        // Moving the highlight alone leaves the music on.
        assertEquals(Player.STARTED, sound.player.getState());
        Phone.press(midlet, FIRE);
        assertEquals("Sound on", sound.menuItems[2]);
        // Turning sound off drops the player; turning it on starts a new one.
        assertEquals(null, sound.player);
        Phone.press(midlet, FIRE);
        assertEquals("Sound off", sound.menuItems[2]);
        assertEquals(Player.STARTED, sound.player.getState());
    }
}
