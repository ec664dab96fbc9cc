/*
 * Checks the main menu: the labels of the first grid items, the forecast panel found by
 * pixel-matching its prices, and the confirmation Back asks for before an exit is counted. The
 * panel arrives asynchronously, so the scroll view is polled until it holds a third item.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;
import unnamed.GridMenu;
import unnamed.CenteredImageItem;

/** Job 2: the main menu grid, the petrol price forecast panel (cell id here: the stand-in's prices) and Back asking before it exits. */
public class MainMenuJobTest {

    /** Where the image shows the text as the panel draws a highlighted cell (small bold system font, the colour): {x, y}, else null. */
    private static int[] find(Image image, String text, int colour) {
        // Renders the text alone in a new image, which starts white, and slides it over the panel
        // row by row, left to right. It returns the first top-left corner where every non-white
        // rendered pixel matches in RGB. For example, a 30x12 text on a 240x100 panel tries 211*89
        // positions.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int w = font.stringWidth(text), h = font.getHeight(), iw = image.getWidth(), ih = image.getHeight();
        Image drawn = Image.createImage(w, h);
        Graphics g = drawn.getGraphics();
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] want = new int[w * h], got = new int[iw * ih];
        drawn.getRGB(want, 0, w, 0, 0, w, h);
        image.getRGB(got, 0, iw, 0, 0, iw, ih);
        for (int y = 0; y + h <= ih; y++) {
            for (int x = 0; x + w <= iw; x++) {
                boolean same = true;
                for (int i = 0; same && i < want.length; i++) { // the text's pixels; the white around it may hold others
                    same = (want[i] & 0xffffff) == 0xffffff || ((want[i] ^ got[(y + i / w) * iw + x + i % w]) & 0xffffff) == 0;
                }
                if (same) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    @Test
    public void gridForecastAndConfirmedExit() throws Exception {
        TestHost.behindLicence();
        MainMenuForm menu = new MainMenuForm();
        menu.show();
        TestHost.waitFor(menu);
        GridMenu grid = MainMenuForm.getMenu(menu);
        String labels = "";
        // Ids 0 to 3 are checked exactly; id 4 only by its prefix.
        for (int id = 0; id < 4; id++) {
            labels += TestHost.field(grid.findItemById(id), "label") + "|";
        }
        assertEquals("Navigate|View Map|Plan Trip|Find & Go|", labels);
        assertTrue(((String) TestHost.field(grid.findItemById(4), "label")).startsWith("Shared"));

        Vector items = (Vector) TestHost.field(menu.getScrollView(), "items");
        for (int i = 0; i < 100 && items.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertTrue("forecast panel: " + items, items.size() > 2 && items.elementAt(2) instanceof CenteredImageItem);
        Image panel = (Image) TestHost.field(items.elementAt(2), "image"); // ULP near cell 41651 in the stand-in's data
        int[] cheap = find(panel, "146.9", 0x007f00), cheapToday = find(panel, "144.9", 0x007f00);
        int[] average = find(panel, "151.1", 0xff0000), averageToday = find(panel, "150.0", 0xff0000);
        // Each value must be found, Yesterday must sit left of Today in each row, and the cheapest
        // row must sit above the average row.
        assertTrue("Cheapest 146.9 144.9, Average 151.1 150.0 (Yesterday, Today)", cheap != null && cheapToday != null
            && average != null && averageToday != null && cheap[0] < cheapToday[0] && average[0] < averageToday[0] && cheap[1] < average[1]);

        menu.keyPressed(-7);
        Form confirm = (Form) TestHost.waitForScreen(ConfirmForm.class);
        assertEquals("Exit Compass?", ((StringItem) confirm.get(0)).getText());
        int exits = TestHost.exits;
        // Cancel must leave the exit count unchanged, and OK below must raise it by exactly one.
        TestHost.command(confirm, "Cancel");
        assertEquals(exits, TestHost.exits);
        TestHost.waitFor(menu);
        menu.keyPressed(-7);
        TestHost.command(TestHost.waitForScreen(ConfirmForm.class), "OK");
        assertEquals(exits + 1, TestHost.exits);
    }
}
