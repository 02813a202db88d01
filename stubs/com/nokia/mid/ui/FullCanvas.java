/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: an abstract
 * Canvas that covers the whole screen, so getWidth() and getHeight() give the full display and
 * the soft keys reach keyPressed as raw key codes (-6 left, -7 right) instead of commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
