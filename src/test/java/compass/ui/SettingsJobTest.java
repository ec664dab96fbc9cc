/*
 * Deletes the settings file, changes several settings by key presses on the Settings screen, saves
 * by going back, then re-initialises the application and checks the values read back, both from
 * CompassSettings and as a fresh SettingsScreen shows them. Turning Confirm Exit off is checked
 * too: one back press on the menu must exit at once. The file is removed again in finally so later
 * tests start from defaults.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import org.junit.Test;

/** Job 15: settings changed on the Settings screen are saved and read back on the next start. */
public class SettingsJobTest {

    /**
     * The file path is read from the settings object by reflection; after the delete a new
     * CompassSettings replaces the shared one, so old values do not linger in memory.
     */
    static void removeSettingsFile() throws Exception {
        FileConnection file = (FileConnection) Connector.open((String) TestHost.field(YappNav.yappSettings, "filePath"));
        if (file.exists()) {
            file.delete();
        }
        file.close();
        YappNav.yappSettings = new CompassSettings();
    }

    @Test
    public void changedSettingsReadBackOnNextStart() throws Exception {
        TestHost.behindLicence();
        removeSettingsFile();
        try {
            MainMenuForm menu = new MainMenuForm();
            menu.show();
            TestHost.waitFor(menu);
            menu.apply(null, 0); // Options > Settings
            SettingsScreen settings = (SettingsScreen) TestHost.waitForScreen(SettingsScreen.class);
            // Each entry is how many -2 presses move down before -5 toggles or opens that row,
            // counted from where the last selection left the cursor; the last one opens the state
            // list.
            int[] moves = {0, 4, 1, 1, 1}; // Driving/walking, Always ask, Confirm Deletes, Confirm Exit, Default State
            for (int i = 0; i < moves.length; i++) {
                for (int j = 0; j < moves[i]; j++) {
                    settings.keyPressed(-2);
                }
                settings.keyPressed(-5);
            }
            OptionListScreen states = (OptionListScreen) TestHost.waitForScreen(OptionListScreen.class);
            // The state list is counted from its first entry, so the number of down presses is
            // VIC's index in the server config's state names.
            for (int i = Arrays.asList(unnamed.ServerConfig.getConfig().getStateNames()).indexOf("VIC"); i > 0; i--) {
                states.keyPressed(-2);
            }
            states.keyPressed(-5);
            TestHost.waitFor(settings);
            settings.keyPressed(-7); // Back saves
            TestHost.waitFor(menu);

            YappNav.initApplication(); // the next start reads them back
            CompassSettings read = YappNav.yappSettings;
            // Expected: travel mode 1, the three confirmations off, update checks on, and VIC both
            // as the default state and as locationTo's state after the restart.
            assertEquals("1 false false false true VIC VIC", read.getTravelMode() + " " + read.isConfirmRouteOptions() + " " + read.isConfirmDeletes() + " "
                + read.isConfirmExit() + " " + read.isUpdateCheckEnabled() + " " + read.getDefaultState() + " " + YappNav.locationTo.getState());
            SettingsScreen shown = new SettingsScreen(menu, read);
            assertEquals("Walking|VIC", ((NameValuePair) TestHost.field(shown, "drivingMode")).getValue() + "|"
                + ((NameValuePair) TestHost.field(shown, "defaultState")).getValue());
            // TestHost counts exits; exactly one more after -7 shows that no confirmation was
            // asked.
            int exits = TestHost.exits;
            menu.keyPressed(-7); // Exit with Confirm Exit off: no "Exit Compass?"
            assertEquals(exits + 1, TestHost.exits);
        } finally {
            removeSettingsFile();
        }
    }
}
