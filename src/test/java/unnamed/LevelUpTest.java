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

    @Test
    public void scorePastTheBaseMovesToTheNextLevelsBoard() {
        game.level = 1;
        game.levelScoreBase = 0;
        game.score = 499;
        setBoard(game.levelOneBoard);
        throwAt(3);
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
        game.level = 5;
        game.levelScoreBase = 2000;
        game.score = 2499;
        setBoard(game.levelOneBoard);
        throwAt(3);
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
        game.level = 3;
        game.levelScoreBase = 1000;
        game.score = 1498;
        setBoard(game.levelOneBoard);
        throwAt(3);
        assertEquals(1500, game.score);
        assertEquals(3, game.level);
        assertEquals(2, game.gamePhase);
    }
}
