package unnamed;

import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitRowEndsTheMidlet() {
        startMenu();
        press(UP);
        press(FIRE);
        waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(game) == null);
    }
}
