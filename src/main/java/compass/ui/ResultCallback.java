/*
 * Lets a screen report a status code, together with itself, back to the screen that owns it.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

interface ResultCallback
{
    public abstract void onResult(int status, Displayable screen);

}
