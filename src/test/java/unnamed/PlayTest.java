/*
 * Checks aiming, throwing and clearing on one running game. Each shot test copies a board into the
 * live one and throws straight up with throwAt, which lands on row 8 or row 7 of column 4. Scores
 * follow n * (n + 1) for n cleared tiles: one tile gives 2, three give 12, five give 30 and six
 * give 42. Cells total 72 (9x8), and tiles above cleared cells drop by the number of cleared cells
 * beneath them, not to the floor.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    /**
     * 15 is the empty-cell value that emptyCells counts.
     */
    private static final int E = 15;

    @BeforeClass
    public static void launch() {
        startPlay();
    }

    /**
     * Rows 0 to 4 share one array; setBoard copies row by row, so a caller must replace a row, not
     * write into it.
     */
    private static int[][] board(int[] row5, int[] row6, int[] row7, int[] row8) {
        int[] empty = {E, E, E, E, E, E, E, E};
        return new int[][] {empty, empty, empty, empty, empty, row5, row6, row7, row8};
    }

    @Test
    public void fireAimsAndThrowsAndTheHitGroupClears() {
        // Holding FIRE freezes the angle while the power moves; releasing it throws.
        display().keyPressed(FIRE);
        waitFor("power meter", () -> game.aimState == 1);
        int angle = game.aimAngle;
        int power = game.power;
        waitFor("power moves", () -> game.power != power);
        assertEquals(angle, game.aimAngle);
        display().keyReleased(FIRE);
        waitFor("end of shot", () -> game.aimState == 0);
        // Where the arrow stopped is chance, so the next shot is thrown straight up at (8,4),
        // which joins (8,5) and (7,5), holding 3.
        setBoard(game.levelOneBoard);
        // The throw lands on (8,4), which joins (8,5) and (7,5), making three tiles worth 3 * 4 =
        // 12.
        game.board[8][4] = 3;
        int score = game.score;
        throwAt(3);
        assertEquals(3 * 4, game.score - score);
        int[] column5 = new int[9];
        for (int row = 0; row < 9; row++) {
            column5[row] = game.board[row][5];
        }
        // The two cleared cells let the five tiles above in column 5 drop two rows.
        assertArrayEquals(new int[] {E, E, E, E, 3, 3, 1, 1, 1}, column5);
        assertEquals(0, game.board[8][4]);
    }

    @Test
    public void keyZeroAbandonsTheShot() {
        display().keyPressed(FIRE);
        waitFor("power meter", () -> game.aimState == 1);
        // KEY_0 resets the shot, so the FIRE release that follows must not throw, and the arrow
        // swings again.
        press(KEY_0);
        waitFor("shot reset", () -> game.aimState == 0 && game.aimActive == 0);
        display().keyReleased(FIRE);
        settle();
        assertEquals(0, game.aimState);
        int angle = game.aimAngle;
        waitFor("arrow swings", () -> game.aimAngle != angle);
    }

    @Test
    public void sameColourSpreadsThroughOrthogonalNeighboursOnly() {
        int[][] rows = board(new int[] {E, E, E, E, 2, E, E, E}, new int[] {E, E, E, E, 2, E, E, E},
                new int[] {E, E, E, E, 2, 2, E, E}, new int[] {E, E, E, 2, 2, 1, E, E});
        rows[4] = new int[] {E, E, E, E, E, 2, E, E};
        setBoard(rows);
        int score = game.score;
        // Speed 4 lands on (7,4). The group spreads to (7,5), (6,4), (5,4), (8,4) and (8,3): six
        // tiles, 42 points. The diagonal (4,5) is not joined and drops one row to (5,5).
        throwAt(4);
        assertEquals(6 * 7, game.score - score);
        assertEquals(70, emptyCells());
        assertEquals(2, game.board[5][5]);
        assertEquals(1, game.board[8][5]);
    }

    @Test
    public void specialTileFiveClearsEveryColourZeroTile() {
        setBoard(board(new int[] {0, E, E, E, E, E, E, 0}, new int[] {1, E, E, E, E, E, E, 0},
                new int[] {0, E, E, E, E, E, E, 3}, new int[] {1, E, E, 2, 5, E, E, 1}));
        int score = game.score;
        // The hit 5 and the four colour-0 tiles clear, 5 * 6 = 30. Column 0's two 1s drop into
        // rows 7 and 8.
        throwAt(3);
        assertEquals(5 * 6, game.score - score);
        assertEquals(5, 72 - emptyCells());
        assertEquals(1, game.board[8][0]);
        assertEquals(1, game.board[7][0]);
        assertEquals(2, game.board[8][3]);
    }

    @Test
    public void specialTileSixClearsEveryColourOneTile() {
        setBoard(board(new int[] {1, E, E, E, E, E, E, 0}, new int[] {1, E, E, E, E, E, E, 1},
                new int[] {0, E, E, E, E, E, E, 3}, new int[] {1, E, E, 2, 6, E, E, 1}));
        int score = game.score;
        // The hit 6 and five colour-1 tiles clear, 6 * 7 = 42. In column 7 the 3 drops one row and
        // the 0 drops two rows.
        throwAt(3);
        assertEquals(6 * 7, game.score - score);
        assertEquals(4, 72 - emptyCells());
        assertEquals(0, game.board[8][0]);
        assertEquals(2, game.board[8][3]);
        assertEquals(3, game.board[8][7]);
        assertEquals(0, game.board[7][7]);
    }
}
