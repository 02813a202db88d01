/*
 * After a shot flags all eight columns, setting dropTimer to 1 makes the next tick drop one tile
 * into each column. The test checks the eight tiles added, the empty top row with flags back at 3,
 * colours 0 to 4 and a restarted timer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

public class RowDropTest {

    @Test
    public void timerDropsOneTileIntoEachFlaggedColumn() {
        startPlay();
        // Seeing the timer fall shows it runs before the test sets it.
        int timer = game.dropTimer;
        waitFor("drop timer counts down", () -> game.dropTimer < timer);
        // A finished shot flags every column that has an empty cell: all eight here.
        throwAt(3);
        int empty = emptyCells();
        game.dropTimer = 1;
        // Waiting for dropRow and checkColumns to clear makes sure the drop is finished before the
        // asserts.
        waitFor("row drop", () -> emptyCells() < empty && !game.dropRow && !game.checkColumns);
        assertEquals(8, empty - emptyCells());
        for (int col = 0; col < 8; col++) {
            assertEquals(15, game.board[0][col]);
            assertEquals(3, game.columnFlags[0][col]);
        }
        assertTrue(game.board[1][0] >= 0 && game.board[1][0] <= 4);
        assertTrue(game.dropTimer > 50);
        assertEquals(20, Bikini.screen);
    }
}
