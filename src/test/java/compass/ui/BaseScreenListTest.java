package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import unnamed.ChoiceList;
import unnamed.ItemVisitor;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.Rect;
import unnamed.ScrollableView;

/** A BaseScreen holding a ListView and a ChoiceList (Options menu): keys move the selection and reach the visitor. */
public class BaseScreenListTest {

    private final Vector visits = new Vector();
    private BaseScreen screen;
    private Image image;

    /** Paints the screen and reads the colour at the right end of the list's row. */
    private int rowColour(ListBase list, int row) {
        screen.paint(image.getGraphics());
        int[] px = new int[1];
        image.getRGB(px, 0, 1, 235, list.layout(new Rect(0, 0, 240, 320)).getHeight() * row + 2, 1, 1);
        return px[0] & 0xffffff;
    }

    @Test
    public void keysMoveSelectionAndReachVisitor() throws Exception {
        TestHost.start();
        image = Image.createImage(240, 320);
        screen = new BaseScreen() { };
        screen.sizeChanged(240, 320);
        ScrollableView view = screen.getScrollView();
        ItemVisitor visitor = new ItemVisitor() {
            public void apply(ListBase list, int index) {
                visits.addElement(list);
                visits.addElement(new Integer(index));
            }
        };
        ListView list = new ListView(visitor, view);
        list.addItem("Find by", "Name");
        list.addItem("State", "NSW");
        view.addItem(list);
        ChoiceList menu = new ChoiceList(view, visitor);
        menu.addItem("Settings", null);
        menu.addItem("-", null);
        menu.addItem("About", null);
        view.setScrollBar(menu);

        assertEquals(0x0000ff, rowColour(list, 0));      // first row highlighted
        screen.keyPressed(-2);                            // down
        assertEquals(0x0000ff, rowColour(list, 1));
        assertEquals(0xffffff, rowColour(list, 0));
        screen.keyPressed(-5);                            // fire
        assertSame(list, visits.elementAt(0));
        assertEquals(new Integer(1), visits.elementAt(1));

        screen.keyPressed(-6);                            // Options opens the menu
        screen.keyPressed(-2);                            // down skips the separator
        screen.paint(image.getGraphics());
        screen.keyPressed(-5);
        assertSame(menu, visits.elementAt(2));
        assertEquals(new Integer(2), visits.elementAt(3));
        screen.keyPressed(-2);                            // menu closed: keys reach the list again
        screen.keyPressed(-1);
        assertEquals(0, list.getSelectedIndex());
    }
}
