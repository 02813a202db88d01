package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Bikini in MicroEmulator's Headless mode on a 176x208 screen and drives it through the
 * emulator as a player would: key codes to the current screen, commands to the current form.
 */
public class GameDriver {

    public static final int UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int LEFT = -3, RIGHT = -4, KEY_0 = 48;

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
     * Launches the MIDlet and goes from the intro to the main menu.
     */
    public static Bikini startMenu() {
        start();
        press(FIRE);
        waitFor("main menu", () -> Bikini.screen == 2);
        return game;
    }

    /**
     * Launches the MIDlet and starts play from the main menu.
     */
    public static Bikini startPlay() {
        startMenu();
        newGame();
        return game;
    }

    /**
     * Chooses Start Game on the main menu and presses FIRE on the level screen or story.
     */
    public static void newGame() {
        Bikini.menuIndex = 0;
        press(FIRE);
        waitFor("game canvas", () -> current() == game.gameCanvas);
        press(FIRE);
        waitFor("play", () -> game.gamePhase == 2);
    }

    /**
     * Freezes the arrow with FIRE, then, paused, points it straight up and sets the launch speed,
     * lets go of FIRE to throw and resumes: speed 3 lands on row 8 and speed 4 on row 7 of
     * column 4. Waits until the shot is over.
     */
    public static void throwAt(int speed) {
        game.dropTimer = 60;
        display().keyPressed(FIRE);
        waitFor("power meter", () -> game.aimState == 1);
        press(SOFT_RIGHT);
        waitFor("pause", () -> game.paused);
        game.aimAngle = 6;
        game.ballSpeed = speed;
        display().keyReleased(FIRE);
        waitFor("throw", () -> game.aimState == 2);
        press(SOFT_RIGHT);
        waitFor("end of shot", () -> game.aimState == 0);
    }

    /**
     * Fills column 0 to row 1 and flags only that column, so the next row drop leaves a tile in
     * the top row; the game then ends with this score.
     */
    public static void gameOver(int score) {
        game.score = score;
        for (int col = 0; col < 8; col++) {
            game.columnFlags[0][col] = 3;
        }
        for (int row = 1; row < 9; row++) {
            game.board[row][0] = 2;
        }
        game.columnFlags[0][0] = 4;
        game.dropTimer = 1;
        waitFor("game over", () -> Bikini.screen == 10);
    }

    /**
     * Copies rows into the live board.
     */
    public static void setBoard(int[][] rows) {
        for (int row = 0; row < 9; row++) {
            System.arraycopy(rows[row], 0, game.board[row], 0, 8);
        }
    }

    public static int emptyCells() {
        int count = 0;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                if (game.board[row][col] == 15) {
                    count++;
                }
            }
        }
        return count;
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
        sleep(250);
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
            sleep(10);
        }
    }

    /**
     * Chooses the command with this label on the current screen, as its soft key would.
     */
    public static void command(String label) {
        Displayable screen = current();
        Vector commands;
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            commands = (Vector) getCommands.invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                display().commandAction(command, screen);
                settle();
                return;
            }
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
     * The text of the form's string items, one after another.
     */
    public static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }
}
