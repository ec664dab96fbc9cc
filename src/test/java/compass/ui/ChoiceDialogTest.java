package compass.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import org.junit.Test;

/** ChoiceDialog's soft keys: Ok (left) closes with the selected choice, Cancel (right) with -1. */
public class ChoiceDialogTest {

    @Test
    public void softKeysCloseWithChoiceOrCancel() throws Exception {
        TestHost.start();
        final Vector results = new Vector();
        DisplayableListener listener = new DisplayableListener() {
            public void onClosed(Displayable d) {
                results.addElement(((ChoiceDialog) d).getSelectedChoice() + ":" + ((ChoiceDialog) d).getSelectedIndex());
            }
        };
        ChoiceDialog dialog = new ChoiceDialog(listener, null, "Fuel type", new String[] {"ULP", "PULP", "Diesel"},
            0xff0000, 0x333333);
        dialog.keyPressed(-2);   // down
        dialog.keyPressed(-6);   // Ok
        dialog.keyPressed(-7);   // Cancel
        assertEquals(2, results.size());
        assertEquals("PULP:1", results.elementAt(0));
        assertEquals(":-1", results.elementAt(1));
    }
}
