package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Server result lines (fields as in SERVER.md) parsed by the record classes. */
public class RecordParsingTest {

    @BeforeClass
    public static void config() {
        unnamed.ServerConfig.setCountry("505");
        unnamed.DeviceId.setDevice("SonyEricssonK800i");
    }

    @Test
    public void addressRecordAndDlookLine() {
        Address a = new Address("VIC");
        a.setName("Home");
        a.setStreetNumber("12");
        a.setStreet("Lygon St");
        a.setSuburb("Carlton");
        Address b = new Address();
        b.parseFields(0, a.toRecord(), -37.8F, 144.96F);
        assertEquals("Home|12|Lygon St|Carlton", b.getName() + "|" + b.getStreetNumber() + "|" + b.getStreet() + "|" + b.getSuburb());
        assertTrue(b.hasPosition() && b.getLatitude() == -37.8F && b.getLongitude() == 144.96F);
        assertEquals("VIC", a.getState());

        LocationRecord r = (LocationRecord) new DelimitedList(new String[] {
            "* Cafe Nero,12 Lygon St,3053,Carlton,VIC,0393471234,1.5,-37.8,144.96"}).items.elementAt(0);
        assertEquals("Cafe Nero|12 Lygon St|Carlton|0393471234|1.5k|-37.8|144.96",
            r.name + "|" + r.address + "|" + r.longitude + "|" + r.category + "|" + r.distance + "|" + r.url + "|" + r.notes);
    }

    @Test
    public void eatabilityPlaceAndListing() {
        PlaceRecord p = new PlaceRecord("Nero|12 Lygon St|Carlton|VIC|0.8|4|47,49|1|0|3|-37.8|144.96");
        assertEquals("Nero|Carlton|VIC|800m|4|$$$|-37.8|144.96", p.name + "|" + p.suburb + "|" + p.state + "|"
            + p.getDistance() + "|" + p.rating + "|" + p.getPlaceholder() + "|" + p.latitudeText + "|" + p.longitudeText);
        assertTrue(p.flags[5] && p.flags[0] && p.flags[1] && !p.flags[2] && !p.flags[3]);

        p.location = new PlaceRecord2("17|Nero Cafe|12 Lygon St|-37.81|144.97|x|0393471234|y|Italian");
        assertEquals("Nero Cafe|Italian", p.location.name + "|" + p.location.category);
        Address a = p.toLocation();
        assertEquals("Nero Cafe|12 Lygon St|Carlton|VIC|0393471234", a.getName() + "|" + a.getStreet() + "|"
            + a.getSuburb() + "|" + a.getState() + "|" + a.getPhone());
        assertTrue(a.hasPosition() && a.getLatitude() == -37.81F && a.getLongitude() == 144.97F);
    }

    @Test
    public void petrolAndParking() {
        PoiRecord s = new PoiRecord("0.5,1.2,Shell,129.9,144.96,-37.8,Carlton,L,VIC,2h,12,Lygon St");
        assertEquals("1.2k|Shell|129.9|Carlton|L|2h", s.longitude + "|" + s.name + "|" + s.street + "|" + s.suburb + "|" + s.state + "|" + s.type);
        Address a = s.toAddress();
        assertEquals("Shell Carlton|12|Lygon St|VIC", a.getName() + "|" + a.getStreetNumber() + "|" + a.getStreet() + "|" + a.getState());
        assertTrue(a.hasPosition() && a.getLatitude() == -37.8F && a.getLongitude() == 144.96F);

        ParkingPlace k = new ParkingPlace("Wilson,-37.81,144.96,0.3,Carlton,5,a,b,c,d,12,e,f,g,0396540000,3053,VIC,0,Lygon St");
        assertEquals("300m|$5-12|Wilson Carlton 3053", k.distance + "|" + k.priceRange + "|" + k.fullAddress);
        a = k.toPlaceRecord();
        assertEquals("Wilson 3053|VIC|0396540000", a.getName() + "|" + a.getState() + "|" + a.getPhone());
        assertTrue(a.hasPosition() && a.getLatitude() == -37.81F && a.getLongitude() == 144.96F);
    }
}
