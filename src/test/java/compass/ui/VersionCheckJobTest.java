/*
 * Runs three checks for a newer version from main-menu option 1, each against the JAD named by the
 * compass.jad property. With the property unset, the app reports the latest version. With a file
 * declaring version 1.10.0, the menu gains item 5 labelled Update; choosing option 1 again brings
 * up a confirmation whose Update command opens the JAD URL. A path to a missing file gives the
 * no-updates message. The finally block clears the property and restores the automatic-check
 * setting, so later tests see both as they were.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import javax.microedition.lcdui.Form;
import org.junit.Test;

/** Job 16: Check for latest version against the JAD the stand-in serves (property compass.jad): same, newer, none. */
public class VersionCheckJobTest {

    @Test
    public void sameNewerAndFailedCheck() throws Exception {
        TestHost.behindLicence();
        boolean auto = YappNav.yappSettings.isUpdateCheckEnabled();
        YappNav.yappSettings.setUpdateCheckEnabled(false); // no automatic check racing the ones chosen here
        MainMenuForm menu = new MainMenuForm();
        menu.show();
        try {
            OptionsJobTest.option(menu, 1);
            // OptionsJobTest.message returns the text of the message that the check shows.
            assertEquals("Compass: You have the latest version:", OptionsJobTest.message());

            File jad = new File(TestHost.home, "newer.jad");
            FileOutputStream out = new FileOutputStream(jad);
            out.write("MIDlet-Name: Compass\nMIDlet-Version: 1.10.0\n".getBytes("UTF-8"));
            out.close();
            System.setProperty("compass.jad", jad.getPath());
            OptionsJobTest.option(menu, 1);
            // Item 5 appears only once the check has read the newer version, so this polls for it
            // up to 5 s.
            for (int i = 0; i < 100 && MainMenuForm.getMenu(menu).findItemById(5) == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("Update", TestHost.field(MainMenuForm.getMenu(menu).findItemById(5), "label"));
            // With an update known, option 1 now leads to a ConfirmForm instead of a message.
            OptionsJobTest.option(menu, 1);
            Form prompt = (Form) TestHost.waitForScreen(ConfirmForm.class);
            TestHost.command(prompt, "Update");
            String url = "http://appfarm.northwind.example/au/se/gen/vf-gen/compass.jad";
            for (int i = 0; i < 100 && !TestHost.openedUrls.contains(url); i++) {
                Thread.sleep(50);
            }
            assertTrue(TestHost.openedUrls.toString(), TestHost.openedUrls.contains(url));

            // Points the check at a file that does not exist, which must give the no-updates
            // message.
            System.setProperty("compass.jad", new File(TestHost.home, "missing.jad").getPath());
            OptionsJobTest.option(menu, 1);
            assertEquals("Compass: There are no updates available.", OptionsJobTest.message());
        } finally {
            // Done in finally so a failed assertion cannot leave later tests reading the newer
            // JAD.
            System.clearProperty("compass.jad");
            YappNav.yappSettings.setUpdateCheckEnabled(auto);
        }
    }
}
