package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Bikini in MicroEmulator's Headless mode on a 176x208 screen and drives it through the
 * emulator as a player would: key codes to the current screen, commands to the current form.
 */
public class GameDriver {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static Bikini game;

    /**
     * Launches the MIDlet and waits for the loading bar to reach the intro screen.
     */
    public static Bikini start() {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "176", "208", "unnamed.Bikini"});
        game = (Bikini) MIDletBridge.getCurrentMIDlet();
        waitFor("intro screen", () -> Bikini.screen == 1);
        return game;
    }

    /**
     * Starts the game and goes from the intro through the main menu's Start Game row into play.
     */
    public static Bikini startPlay() {
        start();
        press(FIRE);
        waitFor("main menu", () -> Bikini.screen == 2);
        press(FIRE);
        waitFor("game canvas", () -> current() == game.gameCanvas);
        press(FIRE);
        waitFor("play", () -> game.gamePhase == 2);
        return game;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /**
     * Lets the emulator's event queue and the 80 ms timer run for a few frames.
     */
    public static void settle() {
        sleep(300);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /**
     * Chooses the command with this label on the current screen, as its soft key would.
     */
    public static void command(String label) {
        Displayable screen = current();
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            Vector commands = (Vector) getCommands.invoke(screen);
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                if (command.getLabel().equals(label)) {
                    display().commandAction(command, screen);
                    settle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        fail("no command " + label + " on " + screen);
    }

    /**
     * Types text into the current form's field with this label.
     */
    public static void type(String label, String text) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField && label.equals(item.getLabel())) {
                ((TextField) item).setString(text);
                return;
            }
        }
        fail("no field " + label);
    }

    /**
     * The text of the current form's items, one after another.
     */
    public static String formText() {
        Form form = (Form) current();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(form.get(i).toString());
        }
        return text.toString();
    }
}
