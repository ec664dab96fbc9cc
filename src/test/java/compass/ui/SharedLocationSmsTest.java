/*
 * Delivers four malformed texts and one valid text to SMS port 16800 through the emulator's SMS
 * connection, then keeps reopening the shared-location store until the valid one is stored. A
 * further half-second wait before the final read gives late handling of the malformed texts time
 * to show up, so a count of exactly one shows they were dropped.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 10: an incoming VODAFONECOMPASS text becomes a shared location; malformed texts are ignored. */
public class SharedLocationSmsTest {

    @Test
    public void textBecomesSharedLocation() throws Exception {
        TestHost.behindLicence();
        new UserDataStore().clearLocations();
        String[] malformed = {"Hello, see you at 5", "VODAFONECOMPASS0,abc,144.96,x", "VODAFONECOMPASSx,-37.8,144.96,x",
            "OTHERAPP0,-37.8,144.96,x"};
        for (String text : malformed) {
            // deliver returning true only shows that each text was handed to the port; ignoring
            // bad texts is left to the final count.
            assertTrue(Connection.deliver("16800", text));
        }
        assertTrue(Connection.deliver("16800", "VODAFONECOMPASS0,-37.8183,144.9671,ADR,Station,,,Flinders St,Melbourne,"));
        UserDataStore shared = new UserDataStore();
        for (int i = 0; i < 100 && shared.getCount() == 0; i++) {
            Thread.sleep(100);
            shared = new UserDataStore();
        }
        Thread.sleep(500);
        shared = new UserDataStore();
        assertEquals(1, shared.getCount());
        // The newly received place must be the one unsaved record.
        assertEquals(1, shared.countUnsavedRecords());
        Address a = shared.getLocation(0);
        assertEquals("Station|Flinders St|Melbourne", a.getName() + "|" + a.getStreet() + "|" + a.getSuburb());
        // Coordinates are compared exactly as floats parsed from the text.
        assertTrue(a.getLatitude() == -37.8183F && a.getLongitude() == 144.9671F);
    }
}
