/*
 * Loads six feature icons once, when the class initializes, and draws the requested ones in a row
 * ending at a given right edge. The show array is read by position, so it needs at least six
 * entries in the order the icons are loaded below.
 */
package compass.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GlyphRenderer
{
    private static Image[] icons;
    private static int spacing; // gap between icons
    
    static
    {
        // A load failure is caught here, leaving that icon and every later one null.
        try
        {
            icons = new Image[6];
            icons[0] = Image.createImage("/img/yello/glyph.water.png");
            icons[1] = Image.createImage("/img/yello/glyph.byo.png");
            icons[2] = Image.createImage("/img/yello/glyph.licensed.png");
            icons[3] = Image.createImage("/img/yello/glyph.romantic.png");
            icons[4] = Image.createImage("/img/yello/glyph.wheelchair.png");
            icons[5] = Image.createImage("/img/yello/glyph.outdoor.png");
        } 
        catch (Exception ex)
        {
        }
        spacing = 2;
    }
    
    static void draw(Graphics g, int rightX, int centreY, boolean[] show)
    {
        // tallest of the shown icons; computed but not used for placement
        int maxIconHeight = 0;
        for (int i = 0; i < icons.length; i++)
        {
            if (show[i] && icons[i].getHeight() > maxIconHeight)
                maxIconHeight = icons[i].getHeight();
        }
        int currentEndX = rightX;
        
        // icons are laid out right to left, each vertically centred on centreY
        for (int i = 0; i < icons.length; i++)
        {
            if (show[i])
            {
                g.drawImage(icons[i], currentEndX, centreY, Graphics.RIGHT | Graphics.VCENTER);                              
                // For example, with rightX 100, spacing 2 and two shown 16-pixel-wide icons, the
                // first ends at x 100 and the second at 100 - (16 + 2) = 82.
                currentEndX -= icons[i].getWidth() + spacing; // shift left
            }
        }
    }
    
}
