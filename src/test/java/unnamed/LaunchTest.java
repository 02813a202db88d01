/*
 * Checks that launching reaches the menu canvas at the 208-pixel height the driver asks for, and
 * that FIRE leads from the intro to screen 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.GameDriver.*;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void loadingBarLeadsToIntroAndFireOpensTheMenu() {
        start();
        assertSame(game.menuCanvas, current());
        assertEquals(208, Bikini.screenHeight);
        press(FIRE);
        assertEquals(2, Bikini.screen);
    }
}
