/*
 * Stand-in for the wrapper library the game was packaged with (an ad-style wrapper, not rebuilt
 * here). It keeps only the members the game calls and shows nothing of its own: it runs the
 * game's setup entry, makes the game's screens current and ends the MIDlet.
 */
package a;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.Bikini;

public class g {

    /**
     * The game's MIDlet, set by its constructor.
     */
    public static Bikini a_3;
    public static g a_8 = new g();

    /**
     * Called from startApp: runs the game's setup, which builds the screens and shows the first.
     */
    public void d() {
        a_3.loadResources();
    }

    public static void a(Displayable displayable) {
        Display.getDisplay(a_3).setCurrent(displayable);
    }

    public static void a(Alert alert, Displayable displayable) {
        Display.getDisplay(a_3).setCurrent(alert, displayable);
    }

    /**
     * Ends the MIDlet; notifyDestroyed rather than destroyApp, which calls this again.
     */
    public static void b(int code) {
        a_3.notifyDestroyed();
    }
}
