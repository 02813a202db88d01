/*
 * Shares one launch across tests. prompt installs a high-score table, plays to game over and opens
 * the prompt. On the prompt, SOFT_RIGHT opens the form that saves locally, and SOFT_LEFT opens the
 * same form for online submitting. OK on the local form inserts the score into the five-entry
 * table below any equal score and stores the record, which parseRecord reads back. playerDetails
 * holds name, email and country, each followed by "::".
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveScoreTest {

    @BeforeClass
    public static void launch() {
        startMenu();
    }

    /**
     * Plays a new game to game over with this score, against this table, and opens the prompt.
     */
    private static void prompt(int score, String[] names, int[] scores) {
        // New arrays replace the table, and newGame needs the main menu, which every test ends on.
        game.highNames = names;
        game.highScores = scores;
        newGame();
        gameOver(score);
        press(FIRE);
        assertEquals(14, Bikini.screen);
    }

    @Test
    public void noSavesAScoreThatMakesTheTableAndItIsReadBack() {
        // 120 beats the zeros, so Ann goes first and E falls off the end.
        prompt(120, new String[] {"A", "B", "C", "D", "E"}, new int[5]);
        press(SOFT_RIGHT);
        assertSame(game.submitScoreForm, current());
        type("Your name:", "Ann");
        type("Email:", "a@b.c");
        type("Country:", "FI");
        command("OK");
        assertEquals(2, Bikini.screen);
        assertSame(game.menuCanvas, current());
        assertArrayEquals(new String[] {"Ann", "A", "B", "C", "D"}, game.highNames);
        assertArrayEquals(new int[] {120, 0, 0, 0, 0}, game.highScores);
        assertEquals("Ann::a@b.c::FI::", game.playerDetails);

        // The table and details are overwritten so that parseRecord can only get Ann back from the
        // stored record.
        game.highNames = new String[] {"A", "B", "C", "D", "E"};
        game.highScores = new int[5];
        game.playerDetails = "::::::";
        game.parseRecord();
        assertArrayEquals(new String[] {"Ann", "A", "B", "C", "D"}, game.highNames);
        assertArrayEquals(new int[] {120, 0, 0, 0, 0}, game.highScores);
        assertEquals("Ann::a@b.c::FI::", game.playerDetails);
    }

    @Test
    public void scoreGoesInOrderIntoTheTopFive() {
        // An equal score goes below the one already there.
        prompt(200, new String[] {"P", "Q", "R", "S", "T"}, new int[] {500, 300, 200, 100, 50});
        press(SOFT_RIGHT);
        type("Your name:", "Bo");
        command("OK");
        assertArrayEquals(new String[] {"P", "Q", "R", "Bo", "S"}, game.highNames);
        assertArrayEquals(new int[] {500, 300, 200, 200, 100}, game.highScores);
    }

    @Test
    public void scoreNoHigherThanTheTableSkipsTheForm() {
        // 50 only ties the lowest entry, so no form opens and the game goes straight back to the
        // menu.
        prompt(50, new String[] {"P", "Q", "R", "S", "T"}, new int[] {500, 300, 200, 100, 50});
        press(SOFT_RIGHT);
        assertEquals(2, Bikini.screen);
        assertSame(game.menuCanvas, current());
        assertArrayEquals(new int[] {500, 300, 200, 100, 50}, game.highScores);
    }

    @Test
    public void emptyNameDoesNothingAndCancelDropsTheScore() {
        prompt(70, new String[] {"A", "B", "C", "D", "E"}, new int[5]);
        press(SOFT_LEFT);
        assertSame(game.submitScoreForm, current());
        // An empty name keeps the form and finalScore; Cancel then zeroes finalScore and leaves
        // the table unchanged.
        type("Your name:", "");
        command("OK");
        assertSame(game.submitScoreForm, current());
        assertEquals(70, game.finalScore);
        command("Cancel");
        assertEquals(0, game.finalScore);
        assertEquals(2, Bikini.screen);
        assertSame(game.menuCanvas, current());
        assertArrayEquals(new int[5], game.highScores);
    }

    @Test
    public void recordWithNoDetailsReadsBackTheTable() {
        game.highNames = new String[] {"V", "W", "X", "Y", "Z"};
        game.highScores = new int[] {9, 8, 7, 6, 5};
        game.playerDetails = "";
        // Saves with empty details; reading it back restores the table, keeps the details empty
        // and leaves recordSuffix at 0.
        game.saveRecord();
        game.highNames = new String[] {"A", "B", "C", "D", "E"};
        game.highScores = new int[5];
        game.playerDetails = "::::::";
        game.parseRecord();
        assertArrayEquals(new String[] {"V", "W", "X", "Y", "Z"}, game.highNames);
        assertArrayEquals(new int[] {9, 8, 7, 6, 5}, game.highScores);
        assertEquals("", game.playerDetails);
        assertEquals(0, game.recordSuffix);
    }
}
