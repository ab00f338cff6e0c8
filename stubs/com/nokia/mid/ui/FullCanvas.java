package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's full-screen canvas, which no registry serves: a Canvas in full-screen
 * mode. The game uses nothing of it beyond Canvas.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
