/*
 * Forces a game over at score 347 with GameDriver.gameOver. It checks that the tile lands in the
 * top row, the menu canvas takes over, the score splits into the digits 3, 4, 7, and FIRE opens
 * screen 14.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.GameDriver.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void tileLeftInTheTopRowEndsTheGameAndFireOpensThePrompt() {
        startPlay();
        // Seed 2 makes the dropped tile red (4), which ends the game like any other colour.
        game.random = new Random(2);
        gameOver(347);
        assertEquals(4, game.board[0][0]);
        assertSame(game.menuCanvas, current());
        assertEquals(347, game.finalScore);
        // The digits appear over frames, so the test waits for the count before comparing them.
        waitFor("score digits", () -> game.gameOverDigitCount == 3);
        assertArrayEquals(new int[] {3, 4, 7}, Arrays.copyOf(game.gameOverDigits, 3));
        press(FIRE);
        assertEquals(14, Bikini.screen);
    }
}
