/*
 * Runs main-menu navigation on one launched game. @Before resets menuIndex to 0 because the static
 * index carries over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void launch() {
        startMenu();
    }

    @Before
    public void firstRow() {
        Bikini.menuIndex = 0;
    }

    @Test
    public void upAndDownWrapAndFireOpensTheRow() {
        // The menu has rows 0 to 6: UP from 0 wraps to 6, and DOWN from 6 wraps back to 0.
        press(UP);
        assertEquals(6, Bikini.menuIndex);
        press(DOWN);
        assertEquals(0, Bikini.menuIndex);
        press(DOWN);
        press(FIRE);
        assertEquals(3, Bikini.screen);
        press(FIRE);
        assertEquals(2, Bikini.screen);
    }

    @Test
    public void infoScreensOpenAndFireGoesBack() {
        // Row i opens screen i + 2, and FIRE returns to screen 2.
        int[] rows = {1, 3, 5};
        int[] screens = {3, 5, 7};
        for (int i = 0; i < rows.length; i++) {
            Bikini.menuIndex = rows[i];
            press(FIRE);
            assertEquals(screens[i], Bikini.screen);
            press(FIRE);
            assertEquals(2, Bikini.screen);
        }
    }

    @Test
    public void soundRowFlipsItsLabelAndTheSound() {
        // The current flag is read rather than assumed, since test order is not fixed. The label
        // shows what the next press does: once sound is on it reads "Sound OFF".
        boolean on = game.soundOn;
        Bikini.menuIndex = 2;
        press(FIRE);
        assertEquals(!on, game.soundOn);
        assertEquals(on ? "Sound OFF" : "Sound ON", game.mainMenu[2]);
        press(FIRE);
        assertEquals(on, game.soundOn);
        assertEquals(on ? "Sound ON" : "Sound OFF", game.mainMenu[2]);
        assertEquals(2, Bikini.screen);
    }
}
