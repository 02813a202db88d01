/*
 * Uses one game for the whole class to check level changes after a single-tile throw worth 2
 * points. The level rises only once the score passes levelScoreBase + 500. @Before presses FIRE if
 * an earlier test left the level screen in phase 1, so each test starts in play.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelUpTest {

    @BeforeClass
    public static void launch() {
        startPlay();
    }

    @Before
    public void play() {
        if (game.gamePhase == 1) {
            press(FIRE);
        }
    }

    /**
     * Throws onto a single tile, worth 2 points, at this level, base and score.
     */
    private static void throwWith(int level, int levelScoreBase, int score) {
        game.level = level;
        game.levelScoreBase = levelScoreBase;
        game.score = score;
        // Resetting the board puts one tile where the straight-up throw lands.
        setBoard(game.levelOneBoard);
        throwAt(3);
    }

    @Test
    public void scorePastTheBaseMovesToTheNextLevelsBoard() {
        // 499 + 2 = 501 > 0 + 500, so the level becomes 2 and the base becomes 500.
        throwWith(1, 0, 499);
        assertEquals(2, game.level);
        assertEquals(500, game.levelScoreBase);
        assertEquals(1, game.gamePhase);
        assertTrue(game.showLevelInfo);
        assertArrayEquals(game.levelTwoBoard, game.board);
        press(FIRE);
        assertEquals(2, game.gamePhase);
    }

    @Test
    public void levelsFromSixOnAreRandomBelowTwoEmptyRows() {
        // 2499 + 2 = 2501 passes 2500, so the game reaches level 6 and its random board.
        throwWith(5, 2000, 2499);
        assertEquals(6, game.level);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                int tile = game.board[row][col];
                assertTrue(row < 2 ? tile == 15 : tile >= 0 && tile <= 4);
            }
        }
    }

    @Test
    public void scoreAtTheThresholdStaysOnTheLevel() {
        // 1498 + 2 = 1500 only equals 1000 + 500, so the game stays on level 3 and play continues.
        throwWith(3, 1000, 1498);
        assertEquals(1500, game.score);
        assertEquals(3, game.level);
        assertEquals(2, game.gamePhase);
    }
}
