/*
 * Runs ScoreServer on a free port and sets it as the HTTP proxy so the game's requests reach it.
 * It checks the empty top-ten listing, submits 180 under "Cy Dee" through the form and the submit
 * screen, and finds the score listed first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

import server.ScoreServer;

public class ScoreServerTest {

    @Test
    public void submittedScoreReachesTheServerAndTheScorecardListsIt() throws Exception {
        int port = ScoreServer.start(0).getAddress().getPort();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        startMenu();
        Bikini.menuIndex = 4;
        press(FIRE);
        press(SOFT_LEFT);
        // The header alone can show up early; loadTicks reaching 0 marks the listing as finished.
        waitFor("empty listing", () -> text(game.scorecardForm).startsWith("Top 10 scores")
                && game.scorecardForm.loadTicks == 0);
        assertEquals("Top 10 scores\n", text(game.scorecardForm));
        command("Back");
        newGame();
        gameOver(180);
        press(FIRE);
        press(SOFT_LEFT);
        type("Your name:", "Cy Dee");
        command("OK");
        // The first OK opens the submit screen showing the score; the second sends it, and the
        // game returns to the menu.
        assertSame(game.submitPointsForm, current());
        assertTrue(text(game.submitPointsForm).contains("Score: 180"));
        command("OK");
        waitFor("menu after submitting", () -> current() == game.menuCanvas);
        assertEquals(2, Bikini.screen);

        Bikini.menuIndex = 4;
        press(FIRE);
        assertEquals(6, Bikini.screen);
        press(SOFT_LEFT);
        assertSame(game.scorecardForm, current());
        // The listing shows the space in the name as an underscore.
        waitFor("top ten", () -> text(game.scorecardForm).contains("1. Cy_Dee - 180"));
        command("Back");
        assertEquals(2, Bikini.screen);
        assertSame(game.menuCanvas, current());
    }
}
