/*
 * Callback invoked with the displayable that has just closed.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

interface DisplayableListener {

    public abstract void onClosed(Displayable item);
}
