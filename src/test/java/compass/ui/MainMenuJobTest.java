package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;
import unnamed.GridMenu;
import unnamed.ImageItem2;

/** Job 2: the main menu grid, the petrol price forecast panel (cell id here) and Back asking before it exits. */
public class MainMenuJobTest {

    @Test
    public void gridForecastAndConfirmedExit() throws Exception {
        TestHost.behindLicence();
        MainMenuForm menu = new MainMenuForm();
        menu.show();
        TestHost.waitFor(menu);
        GridMenu grid = MainMenuForm.getMenu(menu);
        String labels = "";
        for (int id = 0; id < 4; id++) {
            labels += TestHost.field(grid.findItemById(id), "label") + "|";
        }
        assertEquals("Navigate|View Map|Plan Trip|Find & Go|", labels);
        assertTrue(((String) TestHost.field(grid.findItemById(4), "label")).startsWith("Shared"));

        Vector items = (Vector) TestHost.field(menu.getScrollView(), "items");
        for (int i = 0; i < 100 && items.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertTrue("forecast panel: " + items, items.size() > 2 && items.elementAt(2) instanceof ImageItem2);

        menu.keyPressed(-7);
        Form confirm = (Form) TestHost.waitForScreen(ConfirmForm.class);
        assertEquals("Exit Compass?", ((StringItem) confirm.get(0)).getText());
        int exits = TestHost.exits;
        TestHost.command(confirm, "Cancel");
        assertEquals(exits, TestHost.exits);
        TestHost.waitFor(menu);
        menu.keyPressed(-7);
        TestHost.command(TestHost.waitForScreen(ConfirmForm.class), "OK");
        assertEquals(exits + 1, TestHost.exits);
    }
}
