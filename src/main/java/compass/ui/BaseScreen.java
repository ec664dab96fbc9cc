/*
 * Base full-screen canvas that hands painting and key handling to a ScrollableView sized from the
 * last known canvas dimensions. It offers empty hooks (onSelect, onShow, onHide, goBack) for
 * subclasses to override. The star key opens a help message instead of reaching the view.
 */
package compass.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

import unnamed.ScrollableView;
import unnamed.TitleBar;

public class BaseScreen extends FullCanvas
{
    /**
     * Static and so shared by every screen: the last size seen by any instance, used to size views
     * built later. The initial 8 is replaced once sizeChanged reports a real size.
     */
    private static int canvasWidth = 8;
    private static int canvasHeight = 8;
    private ScrollableView scrollView;
    protected TitleBar titleBar;

    protected BaseScreen()
    {
        this.scrollView = new ScrollableView(this, canvasWidth, canvasHeight);
    }
    
    protected void paint(Graphics g)
    {
        this.scrollView.paint(g);
    }
    
    protected void sizeChanged(int newWidth, int newHeight)
    {
        // Resizes only when the new size differs from the shared stored size.
        if (canvasHeight != newHeight || canvasWidth != newWidth)
        {
            canvasHeight = newHeight;
            canvasWidth = newWidth;
            this.scrollView.resize(newWidth, newHeight);
        }
    }
    
    protected void keyPressed(int keyCode)
    {
        if (keyCode == KEY_STAR) // HELP
        {
            this.showHelp();
        }
        else
        {
            this.scrollView.handleKey(keyCode);
        }
    }
    
    protected void showHelp()
    {
        final String helpText = "Use Left/Right/Up/Down arrow key to move cursor.\n" +
            "\n" +
            "Use centre key to make selection.";
        MessageForm.show( this, null, "Help", helpText );
    }
    
    public final ScrollableView getScrollView()
    {
        return this.scrollView;
    }
    
    /**
     * Each call builds a new TitleBar, replaces the titleBar field and adds it as another top item
     * of the view.
     */
    public final void addLabel(String text, int fillColor, int strokeColor)
    {
        this.titleBar = new TitleBar(this.scrollView, text, fillColor, strokeColor);
        this.scrollView.addTopItem(this.titleBar);
    }
    
    public final void showDialog(String leftText, String rightText, int fillColor, int outlineColor)
    {
        this.scrollView.showDialog(leftText, rightText, fillColor, outlineColor, this);
    }
    
    public void onHide() { }
    public void onShow() { }

    // left soft key
    public void onSelect() { }

    // right soft key
    public void onAlternate()
    {
        // The right soft key defaults to goBack, which does nothing here, so a subclass that
        // overrides only goBack changes this key too.
        this.goBack();
    }

    public void goBack() { }

    public void show()
    {
        YappNav.display.setCurrent(this);
    }
    
    public static int getCanvasWidth()
    {
        return canvasWidth;
    }
}
