package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the text of the main-menu and pause-menu rows; init builds it and calls loadFont() once so
 * menuFont holds the menu font before any menu paints.
 */
public class TextDrawer {

    /**
     * Menu font, the same one the menu code selects just before each row.
     */
    public static Font menuFont;

    public static void loadFont() {
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Draws text from character from on, in font, at (x, y) with the given anchor, in the
     * current colour.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int from, Font font) {
        graphics.setFont(font);
        graphics.drawSubstring(text, from, text.length() - from, x, y, anchor);
    }
}
