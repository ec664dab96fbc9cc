/*
 * Paints a full-width title bar with a faded background and text in a bold small font, at the
 * position passed to paint. Its width comes from whatever Displayable is current on
 * YappNav.display at call time. Its height is 1.25 times the font height.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import unnamed.Rect;

/**
 * Item which prints a coloured title for the screen
 */
final class TitleBanner extends BaseItem {

    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String text;

    /**
     * Static, so every banner shares and overwrites this rectangle while painting.
     */
    private static Rect rect = new Rect();

    //--------------------------------------------
    public TitleBanner(String text) {
        super();
        this.text = text;
    }    

    //------------------------------------------------
    /**
     * @return the width of the current screen
     */
    public int getWidth() {
        // Fails if no screen is current on the display.
        return YappNav.display.getCurrent().getWidth();
    }

    //------------------------------------------------
    public int getHeight() {
        return (int) (font.getHeight() * 1.25f);
    }

    //------------------------------------------------
    public void paint(Graphics g, int x, int y) {
       
        rect.left = x;
        rect.top = y;
        rect.right = rect.left + getWidth();
        rect.bottom = rect.top + getHeight();
            
        GraphicsUtil.drawFadedBackground(g, rect, 16711680, 0, 200);
    
        //draw the title text
        if (text != null && text.length() > 0)
            GraphicsUtil.drawTextLine(g, font, rect.left, rect.top, rect.right, rect.bottom, 
                    text, 16777215, 16777215, false, 0);
    }

} //end class
