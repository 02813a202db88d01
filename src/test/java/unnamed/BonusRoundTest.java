/*
 * Drives a full memory round through the emulator. A shot takes the score from 3499 past base 3000
 * + 500, so level 8 opens the card round, entered with FIRE as phase 3. The cursor first turns a
 * mismatched pair, then both cards of every face, read straight from cardLayout. The test then
 * checks the time-and-pairs award and the return to play. pick keeps its own copy of the cursor
 * position in static fields, which start at (0,0), so it relies on the game's card cursor starting
 * there too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

public class BonusRoundTest {

    private static int cursorRow, cursorCol;

    /**
     * Moves the cursor to the card at (row, col) with the arrow keys and turns it; the keys queue
     * up in order, so no wait is needed between them.
     */
    private static void pick(int row, int col) {
        // Rows are walked before columns, one key per step; from row 0 to row 3 it sends DOWN
        // three times and leaves cursorRow at 3.
        for (; cursorRow != row; cursorRow += cursorRow < row ? 1 : -1) {
            key(cursorRow < row ? DOWN : UP);
        }
        for (; cursorCol != col; cursorCol += cursorCol < col ? 1 : -1) {
            key(cursorCol < col ? RIGHT : LEFT);
        }
        key(FIRE);
    }

    /**
     * Unlike press there is no settle after the key, so a whole walk of moves goes in quickly.
     */
    private static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    @Test
    public void eighthLevelIsAMemoryRoundThatAwardsTimeAndPairs() {
        startPlay();
        game.level = 7;
        game.levelScoreBase = 3000;
        game.score = 3499;
        throwAt(3);
        assertEquals(8, game.level);
        assertTrue(game.bonusRound);
        press(FIRE);
        assertEquals(3, game.gamePhase);
        // Two different faces are turned back and count nothing.
        pick(0, 0);
        pick(0, 1);
        // Both waits are needed: one for the second card to be up, one for the mismatch to be
        // turned back.
        waitFor("two cards up", () -> game.selectCount == 2);
        waitFor("cards turned back", () -> game.selectCount == 0);
        assertEquals(0, game.pairsMatched);
        // Faces 1 to 10 each occur twice in the 5x4 grid, so the scan finds every pair.
        int[][] layout = game.cardLayout;
        for (int face = 1; face <= 10; face++) {
            int found = 0;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 4; col++) {
                    if (layout[row][col] == face) {
                        pick(row, col);
                        found++;
                    }
                }
            }
            assertEquals(2, found);
            int pairs = face;
            // The last pair ends the round and moves to phase 1, so the wait also accepts phase 1.
            // pairs is copied into a final local so the lambda can use it.
            waitFor("pair " + face, () -> game.pairsMatched == pairs && game.selectCount == 0 || game.gamePhase == 1);
        }
        waitFor("result screen", () -> game.showBonusResult);
        assertTrue(game.bonusTimeLeft > 0 && game.bonusTimeLeft < 90);
        assertEquals(10, game.pairsMatched);
        // For example, 60 seconds left gives 600 + 400 + 50 = 1050 points.
        assertEquals(game.bonusTimeLeft * 10 + 10 * 40 + 50, game.earnedPoints);
        assertTrue(game.score >= 3501 + game.earnedPoints);
        assertEquals(1, game.gamePhase);
        press(FIRE);
        assertEquals(2, game.gamePhase);
        assertEquals(8, game.level);
    }
}
