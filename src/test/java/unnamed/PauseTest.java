/*
 * Walks pause and the pause menu. SOFT_RIGHT toggles pause, and SOFT_LEFT opens the pause menu as
 * screen 9. The static pauseMenuIndex is not reset between openings, so each single DOWN picks the
 * next row. Row 0 resumes, row 1 restarts at score 0, row 2 goes to the main menu and row 3 ends
 * the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void softKeysPauseAndOpenThePauseMenu() {
        startPlay();
        press(SOFT_RIGHT);
        assertTrue(game.paused);
        int frame = game.frameCounter;
        // 250 ms spans several 80 ms ticks, so an unchanged frameCounter shows that no frames run
        // while paused.
        settle();
        assertEquals(frame, game.frameCounter);
        press(SOFT_RIGHT);
        assertFalse(game.paused);
        waitFor("play goes on", () -> game.frameCounter != frame);

        press(SOFT_LEFT);
        assertEquals(9, Bikini.screen);
        assertSame(game.menuCanvas, current());
        press(UP);
        // The pause menu has rows 0 to 3, and UP from 0 wraps to 3.
        assertEquals(3, Bikini.pauseMenuIndex);
        press(DOWN);
        assertEquals(0, Bikini.pauseMenuIndex);
        press(FIRE);
        assertEquals(20, Bikini.screen);
        assertSame(game.gameCanvas, current());

        // A nonzero score shows that the restart row clears it.
        game.score = 123;
        press(SOFT_LEFT);
        press(DOWN);
        press(FIRE);
        assertSame(game.gameCanvas, current());
        assertEquals(0, game.score);
        assertEquals(1, game.gamePhase);
        press(FIRE);

        press(SOFT_LEFT);
        // The index is still 1 from the restart, so DOWN picks row 2.
        press(DOWN);
        press(FIRE);
        assertEquals(2, Bikini.screen);

        newGame();
        press(SOFT_LEFT);
        // The index is still 2, so DOWN picks row 3.
        press(DOWN);
        // Only the press: the MIDlet, and with it its display, is gone before a release.
        display().keyPressed(FIRE);
        waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(game) == null);
    }
}
