/*
 * Points the HTTP proxy at a port where nothing listens, so the scorecard fetch and the score
 * submit both fail. Starting ScoreServer on that same port then lets Try Again get through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.GameDriver.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import server.ScoreServer;

public class OfflineTest {

    @Test
    public void unreachableServerFailsTheScorecardAndTheSubmitUntilTryAgain() throws Exception {
        // Binding port 0 finds a free port; closing the socket leaves nothing listening on it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        startMenu();

        Bikini.menuIndex = 4;
        press(FIRE);
        // SOFT_RIGHT leaves the row-4 screen for the menu, while menuIndex stays at 4 for the two
        // FIREs.
        press(SOFT_RIGHT);
        assertEquals(2, Bikini.screen);
        press(FIRE);
        press(FIRE);
        waitFor("error alert", () -> current() instanceof Alert);
        assertEquals("Connection Error", ((Alert) current()).getTitle());
        assertEquals(2, Bikini.screen);
        waitFor("menu after the alert", () -> current() == game.menuCanvas);

        newGame();
        gameOver(90);
        press(FIRE);
        // The first OK moves the filled form on to the submit screen; the second OK sends it.
        press(SOFT_LEFT);
        type("Your name:", "Di");
        command("OK");
        command("OK");
        waitFor("failure", () -> text(game.submitPointsForm).contains("Connection Failed"));
        ScoreServer.start(port);
        command("Try Again");
        waitFor("menu after submitting", () -> current() == game.menuCanvas);
        assertEquals(2, Bikini.screen);
    }
}
