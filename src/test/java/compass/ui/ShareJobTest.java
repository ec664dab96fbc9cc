/*
 * Shares a built Address from the location menu by SMS and reads back the message file written
 * into the outbox directory named by compass.sms.outbox. The first test confirms an empty number,
 * which only returns to the menu, then enters a number and checks that exactly one file was added,
 * holding the sms address with port 16800 and a comma-separated record. The second checks that a
 * tiny longitude keeps its exponent form in the record.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.Test;

/** Job 11: a place shared by SMS asks for the number and sends VODAFONECOMPASS0,lat,lon,record to port 16800. */
public class ShareJobTest {

    @Test
    public void sharesPlaceBySms() throws Exception {
        TestHost.behindLicence();
        File outbox = new File(System.getProperty("compass.sms.outbox"));
        outbox.mkdirs();
        // Counting files first lets the test check that one message was added, whatever earlier
        // tests left there.
        int before = outbox.list().length;
        Address place = new Address("NSW");
        place.setName("Opera House");
        place.setStreet("Bennelong Pt");
        place.setSuburb("Sydney");
        place.setLatitude(-33.8568F);
        place.setLongitude(151.2153F);
        place.setPoi(true);
        place.setFlags(4);
        LocationMenuScreen results = new LocationMenuScreen(null, place, "");
        results.show();
        TestHost.waitFor(results);

        // With the number left empty, OK only returns to the results screen, so Share is chosen a
        // second time.
        results.onItemChosen(3); // Share, no number entered
        TestHost.command(TestHost.waitForScreen(TextInputForm2.class), "OK");
        TestHost.waitFor(results);
        results.onItemChosen(3);
        TextInputForm2 form = (TextInputForm2) TestHost.waitForScreen(TextInputForm2.class);
        ((TextField) form.get(0)).setString("0400111222");
        TestHost.command(form, "OK");

        MessageForm sent = (MessageForm) TestHost.waitForScreen(MessageForm.class);
        assertEquals("Share location sent out successfully.", ((StringItem) sent.get(0)).getText());
        File[] files = outbox.listFiles();
        assertEquals(before + 1, files.length);
        // Files are sorted by path and the last one is read as the newest.
        java.util.Arrays.sort(files);
        String text = new String(Files.readAllBytes(files[files.length - 1].toPath()), "UTF-8");
        // The record type is POI because of setPoi(true); then come the name, two empty fields,
        // the street, the suburb and a trailing comma.
        assertEquals("sms://0400111222:16800\nVODAFONECOMPASS0,-33.8568,151.2153,POI,Opera House,,,Bennelong Pt,Sydney,\n", text);
        TestHost.command(sent, "OK");
        TestHost.waitFor(results);
    }

    /** A place by the prime meridian: its longitude's text has an exponent, and the text sent keeps it. */
    @Test
    public void sharesPlaceByTheMeridian() throws Exception {
        TestHost.behindLicence();
        File outbox = new File(System.getProperty("compass.sms.outbox"));
        outbox.mkdirs();
        Address place = new Address("NSW");
        place.setName("Observatory");
        place.setLatitude(51.4779F);
        // -5.123456E-4 is -0.0005123456; Float.toString writes magnitudes below 10^-3 with an
        // exponent, and the record keeps that form.
        place.setLongitude(-5.123456E-4F);
        LocationMenuScreen results = new LocationMenuScreen(null, place, "");
        results.show();
        TestHost.waitFor(results);
        results.onItemChosen(3);
        TextInputForm2 form = (TextInputForm2) TestHost.waitForScreen(TextInputForm2.class);
        ((TextField) form.get(0)).setString("0400111222");
        TestHost.command(form, "OK");
        TestHost.command(TestHost.waitForScreen(MessageForm.class), "OK");
        File[] files = outbox.listFiles();
        java.util.Arrays.sort(files);
        String text = new String(Files.readAllBytes(files[files.length - 1].toPath()), "UTF-8");
        // Without setPoi the type is ADR, and the unset street and suburb leave empty fields.
        assertEquals("sms://0400111222:16800\nVODAFONECOMPASS0,51.4779,-5.123456E-4,ADR,Observatory,,,,,\n", text);
    }
}
