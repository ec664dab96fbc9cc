// Stand-in for the Nokia UI API's FullCanvas (com.nokia.mid.ui), which MicroEmulator lacks:
// a MIDP Canvas in full-screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
