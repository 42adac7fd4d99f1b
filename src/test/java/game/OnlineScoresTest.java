/*
 * Drives score submission against a local ScoreServer reached as the phone's HTTP proxy: a round
 * ends, the country picker and submit form are filled, commands are fired at the form, and the
 * server's stored submissions and the Global Scorecard table are checked. The server is static, so
 * the one test sees every submission made in it.
 */
package game;

import static game.Phone.DOWN;
import static game.Phone.FIRE;
import static game.Phone.RIGHT;
import static game.Phone.STAR;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import scores.ScoreServer;

public class OnlineScoresTest
{
    static ScoreServer server = new ScoreServer();

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The port comes from the http.proxyPort system property, so the phone's HTTP requests
        // land on this server.
        server.start(Integer.getInteger("http.proxyPort"));
    }

    /** Yes(*) after a round, b in the country picker, the second country, picked: the submit form */
    private static ScoreSubmitForm toForm(GameMIDlet midlet, int points) throws InterruptedException
    {
        Phone.playRound(midlet, points);
        Phone.press(midlet, STAR);
        // State 10 is the country picker that * opens.
        assertEquals(10, midlet.gameCanvas.state);
        Phone.press(midlet, DOWN, RIGHT, FIRE);
        assertEquals("Bangladesh", midlet.country);
        Phone.waitFor(() -> midlet.display.getCurrent() == midlet.gameCanvas.gameScreen);
        return midlet.gameCanvas.gameScreen;
    }

    private static void command(GameMIDlet midlet, ScoreSubmitForm form, Command command) throws InterruptedException
    {
        // Fires the command as the phone would, then waits on the event thread so that its
        // handling has run.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, form);
        Phone.run(midlet, () -> { });
    }

    @Test
    public void submitThroughPickerAndFormThenTheGlobalScorecard() throws Exception
    {
        GameMIDlet midlet = Phone.start();
        Phone.press(midlet, FIRE);

        // an empty name: the ERROR alert, nothing sent
        ScoreSubmitForm form = toForm(midlet, 230);
        form.nameField.setString("");
        form.emailField.setString("ann+lee@example.com");
        command(midlet, form, form.okCommand);
        Phone.waitFor(() -> midlet.display.getCurrent() instanceof Alert);
        assertEquals(0, server.submissions.size());

        form.nameField.setString("Ann Lee");
        command(midlet, form, form.okCommand);
        assertEquals(1, server.submissions.size());
        ScoreServer.Submission sent = server.submissions.get(0);
        // The space in the name arrives as an underscore, while the email keeps its '+' even
        // though the server's URL decoding turns a bare '+' into a space.
        assertEquals("Ann_Lee 230 Bangladesh ann+lee@example.com",
                sent.name + " " + sent.score + " " + sent.country + " " + sent.email);
        assertEquals(String.valueOf(util.MenuController.locale), sent.game);
        // A submitted score also enters the local top five.
        assertEquals(230, midlet.scoreValues[0]);
        Phone.waitFor(() -> midlet.display.getCurrent() == midlet.gameCanvas);
        assertEquals(0, midlet.gameCanvas.menu.screenId);

        // Cancel sends nothing
        form = toForm(midlet, 90);
        command(midlet, form, form.cancelCommand);
        assertEquals(1, server.submissions.size());
        assertEquals(0, midlet.gameCanvas.menu.screenId);

        // Global Scorecard: Continue(*), the wait, the table from the server; 8 scrolls, 5 goes back
        Phone.pick(midlet, 4);
        Phone.press(midlet, STAR);
        Phone.waitFor(() -> midlet.gameCanvas.state == -4);
        // Cancel sent nothing, so the one submission fills row 0 in the server's "rank  name
        // score" layout and row 1 stays empty.
        assertEquals("1  Ann_Lee  230", midlet.gameCanvas.loader.rows[0]);
        assertEquals("Ann Lee ann+lee@example.com", server.lastQuery.get("name") + " " + server.lastQuery.get("email"));
        assertEquals(null, midlet.gameCanvas.loader.rows[1]);
        Phone.press(midlet, DOWN);
        // DOWN scrolls the table by one row.
        assertEquals(1, midlet.gameCanvas.loader.scrollOffset);
        Phone.paint(midlet);
        Phone.press(midlet, FIRE);
        assertEquals(1, midlet.gameCanvas.state);
        assertEquals(0, midlet.gameCanvas.menu.screenId);

        // with the server gone the wait still ends, on an empty table, and 5 goes back
        server.stop();
        Phone.pick(midlet, 4);
        Phone.press(midlet, STAR);
        Phone.waitFor(() -> midlet.gameCanvas.state == -4);
        // With no answer from the server the table stays empty.
        assertEquals(null, midlet.gameCanvas.loader.rows[0]);
        Phone.paint(midlet);
        Phone.press(midlet, FIRE);
        assertEquals(0, midlet.gameCanvas.menu.screenId);
    }
}
