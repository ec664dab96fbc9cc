package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A location store written to the memory card through FileConnection and read back. */
public class LocationStoreTest {

    @Test
    public void writesAndReadsBack() throws Exception {
        TestHost.behindLicence();
        String path = unnamed.AppPaths.rootPath() + "Compass.UserData.Test.dat";
        LocationStore store = new LocationStore();
        store.setPath(path);
        store.clearLocations();
        Address office = new Address("NSW");
        office.setName("Office");
        office.setStreet("George St");
        office.setPhone("0299998888");
        office.setLatitude(-33.87F);
        office.setLongitude(151.2F);
        office.setPoi(true);
        store.addLocation(office);
        Address unnamedPlace = new Address("NSW");
        unnamedPlace.setStreet("Pitt St");
        unnamedPlace.setSuburb("Sydney");
        store.addLocation(unnamedPlace);
        Address again = new Address();
        again.copyFrom(office);
        store.addLocation(again);

        LocationStore read = new LocationStore();
        read.setPath(path);
        read.load();
        assertEquals(2, read.getCount());
        Address a = read.getLocation(0);
        assertEquals("Office|George St|NSW|0299998888", a.getName() + "|" + a.getStreet() + "|" + a.getState() + "|" + a.getPhone());
        assertTrue(a.hasPosition() && a.getLatitude() == -33.87F && a.getLongitude() == 151.2F && a.getTimestamp() > 0);
        assertEquals("Pitt St Sydney", read.getLocation(1).getName());
    }
}
