package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the text of the main-menu and pause-menu rows; init builds it and calls a() once so a_4
 * holds the menu font before any menu paints.
 */
public class b {

    /**
     * Menu font, the same one the menu code selects just before each row.
     */
    public static Font a_4;

    public static void a() {
        a_4 = Font.getFont(0, 1, 8);
    }

    /**
     * Draws text from character from on, in font, at (x, y) with the given anchor, in the
     * current colour.
     */
    public static void a(Graphics graphics, String text, int x, int y, int anchor, int from, Font font) {
        graphics.setFont(font);
        graphics.drawSubstring(text, from, text.length() - from, x, y, anchor);
    }
}
