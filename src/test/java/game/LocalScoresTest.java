/*
 * Plays two rounds, declining the submission with # after each, then checks that both scores rank
 * in the local Top Score list and survive a restart of the suite on the same record store.
 */
package game;

import static game.Phone.FIRE;
import static game.Phone.POUND;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalScoresTest
{
    @Test
    public void declinedScoresRankInTopScoreAndAreReadBackAtStart() throws Exception
    {
        GameMIDlet midlet = Phone.start();
        Phone.press(midlet, FIRE);
        Phone.playRound(midlet, 60);
        Phone.press(midlet, POUND);
        Phone.playRound(midlet, 120);
        Phone.press(midlet, POUND);

        Phone.pick(midlet, 3);
        assertEquals(3, midlet.gameCanvas.menu.screenId);
        // 120 outranks 60, and the remaining slots keep their zero scores.
        assertArrayEquals(new int[] { 120, 60, 0, 0, 0 }, midlet.scoreValues);
        assertArrayEquals(new String[] { "AAA", "AAA", "C", "D", "E" }, midlet.scoreNames);
        Phone.paint(midlet);
        Phone.press(midlet, FIRE);

        // Exit, and the suite started again on the same record store
        Phone.pick(midlet, 6);
        GameMIDlet again = Phone.start();
        assertArrayEquals(midlet.scoreValues, again.scoreValues);
        assertArrayEquals(midlet.scoreNames, again.scoreNames);
        // The player details are read back from the record store too.
        assertEquals("AAA", again.playerName);
        assertEquals("AAA", again.playerEmail);
    }
}
