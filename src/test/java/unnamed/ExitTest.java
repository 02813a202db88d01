package unnamed;

import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitRowEndsTheMidlet() {
        startMenu();
        press(UP);
        // Only the press: the MIDlet, and with it its display, is gone before a release.
        display().keyPressed(FIRE);
        waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(game) == null);
    }
}
