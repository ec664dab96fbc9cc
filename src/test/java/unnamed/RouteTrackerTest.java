/*
 * Tests RouteTracker and RouteManager against route bodies built byte by byte, and against
 * requests caught on local HTTP servers. The @Before method loads one three-street route, which
 * every test starts from. le32 and segment write that route little-endian, routeBody gzips it, and
 * load() inflates it again before RouteTracker.loadRoute reads it. Position and GPS updates then
 * drive the tracker and the manager. The reroute and suburb tests see the app's outgoing requests
 * on local servers. The suburb test points http.proxyPort at its own server and puts the old value
 * back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import compass.ui.TestHost;
import compass.ui.YappNav;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;
import org.junit.Before;
import org.junit.Test;

/** Positions along and off a route read by RouteTracker.loadRoute: distances to the turn, then REROUTING off it;
 *  the GPS status from the fix's satellites; the place name looked up for the route map. */
public class RouteTrackerTest {
    private RouteManager manager;
    private RouteTracker tracker;

    /**
     * DataOutputStream writes big-endian, so reversing the bytes first puts the int on the stream
     * low byte first: 1 becomes 01 00 00 00.
     */
    private static void le32(DataOutputStream d, int v) throws Exception {
        d.writeInt(Integer.reverseBytes(v));
    }

    /**
     * One segment in the layout StandInServer.route also writes: id, street id, length in metres
     * as a 16-bit short, turn code with the kind in the top byte, a speed byte fixed at 50, a zero
     * int, the point count, then each latitude and longitude as float bits. All multi-byte values
     * are little-endian, and latLon holds pairs, so its length must be even.
     */
    private static void segment(DataOutputStream d, int id, int street, int length, int turn, float[] latLon) throws Exception {
        le32(d, id);
        le32(d, street);
        d.writeShort(Short.reverseBytes((short) length));
        le32(d, turn);
        d.writeByte(50);
        le32(d, 0);
        d.writeShort(Short.reverseBytes((short) (latLon.length / 2)));
        for (int i = 0; i < latLon.length; i++) {
            le32(d, Float.floatToIntBits(latLon[i]));
        }
    }

    /** North 500 m on George St, left into King St 300 m, roundabout exit 2 into Pitt St 200 m to the destination. */
    static byte[] routeBody() throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        // The body opens with the bare text RESULT_OK, with no length before it.
        d.write("RESULT_OK".getBytes());
        le32(d, 3);
        segment(d, 101, 1, 500, 1 << 24, new float[] {-33.8700F, 151.2000F, -33.8655F, 151.2000F});
        // Turn kind 8 sits in the top byte and exit number 2 in the low bits.
        segment(d, 102, 2, 300, (8 << 24) | 2, new float[] {-33.8655F, 151.2000F, -33.8655F, 151.1968F});
        segment(d, 103, 3, 200, 7 << 24, new float[] {-33.8655F, 151.1968F, -33.8637F, 151.1968F});
        // Street-name table: a count, then per street its id, one length byte and the ASCII name;
        // ids 1 to 3 match the street ids given to the segments.
        le32(d, 3);
        String[] names = {"GEORGE ST", "KING ST", "PITT ST"};
        for (int i = 0; i < 3; i++) {
            le32(d, i + 1);
            d.writeByte(names[i].length());
            d.write(names[i].getBytes());
        }
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(gz);
        z.write(raw.toByteArray());
        z.close();
        return gz.toByteArray();
    }

    @Before
    public void load() throws Exception {
        TestHost.behindLicence();
        manager = YappNav.yappEngine;
        // The tracker is built on the engine's own map view, so the tracker and the manager share
        // one RouteManager.
        tracker = new RouteTracker(RouteManager.getMapView(manager), manager);
        GeoPoint start = new GeoPoint();
        start.lat = -33.87F;
        start.lng = 151.2F;
        GeoPoint end = new GeoPoint();
        end.lat = -33.8637F;
        end.lng = 151.1968F;
        // inflate undoes routeBody's gzip, so loadRoute gets the raw bytes.
        byte[] body = Decompressor.inflate(routeBody());
        tracker.loadRoute(new DataInputStream(new ByteArrayInputStream(body)), start, end);
    }

    @Test
    public void trackingAlongAndOffTheRoute() throws Exception {
        // The roundabout was written as kind 8, but the step list is expected to report kind 10 in
        // the top byte, with exit 2 kept in the low bits.
        assertEquals((10 << 24) | 2, ((RouteStep) tracker.buildStepList().elementAt(1)).turnType); // roundabout, exit 2
        tracker.updatePosition(-33.8680F, 151.2000F, 2.0F, 0);
        assertEquals(1, tracker.getRoadId());
        assertEquals(1 << 24, tracker.getCurrentType());
        assertEquals(2, tracker.getNextRoadId());
        // The fix is 0.0025 degrees of latitude short of George St's end at -33.8655, which is
        // about 0.0025 × 111.2 km ≈ 278 m; the 5 m delta absorbs the earth model.
        assertEquals(278, tracker.getDistanceToTurn(), 5);
        // 278 m left on George St, plus 300 m on King St and 200 m on Pitt St, gives 778.
        assertEquals(778, tracker.getRemainingDistance(), 5);

        CaptureServer server = CaptureServer.start();
        try {
            // 0.003 degrees of longitude here is about 0.003 × 111.3 × cos 33.87° ≈ 277 m east of
            // George St, far enough off the route that the distance and road become -1 and a new
            // route is asked for.
            tracker.updatePosition(-33.8680F, 151.2030F, 2.0F, 0);
            assertEquals(-1, tracker.getRemainingDistance());
            assertEquals(-1, tracker.getRoadId());
            String uri = server.waitFor("route.plm");
            // The new request starts at the off-route fix and keeps the original destination; the
            // check is > 0 because the URI has text before route.plm.
            assertTrue(uri, uri.indexOf("route.plm?START_LAT=-33.868&START_LONG=151.203&DEST_LAT=-33.8637&DEST_LONG=151.1968") > 0);
            assertTrue(uri, uri.indexOf("&REROUTING=1") > 0);
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // into later tests.
            server.stop();
        }
    }

    /** Driving fast east along King St (course 95, a little south of east) by the corner of George St north: King St is kept. */
    @Test
    public void fastAlongAnEastboundStreet() throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        d.write("RESULT_OK".getBytes());
        le32(d, 2);
        segment(d, 201, 2, 300, 1 << 24, new float[] {-33.8655F, 151.1968F, -33.8655F, 151.2000F});
        segment(d, 202, 1, 500, 7 << 24, new float[] {-33.8655F, 151.2000F, -33.8610F, 151.2000F});
        // The name table is empty, and this body is not gzipped, so loadRoute reads it as it is.
        le32(d, 0);
        GeoPoint start = new GeoPoint();
        start.lat = -33.8655F;
        start.lng = 151.1968F;
        GeoPoint end = new GeoPoint();
        end.lat = -33.8610F;
        end.lng = 151.2000F;
        tracker.loadRoute(new DataInputStream(new ByteArrayInputStream(raw.toByteArray())), start, end);
        // The fix is about 11 m south of King St and about 12 m from George St's first point, so
        // distance alone barely tells them apart; the course of 95 degrees is near King St's 90
        // and far from George St's 0.
        tracker.updatePosition(-33.8656F, 151.19996F, 20.0F, 95);
        assertEquals(2, tracker.getRoadId());
    }

    /** A fix whose NMEA text counts 8 satellites shows the full GPS status icon. */
    @Test
    public void gpsStatusFromSatellites() throws Exception {
        // The one-element array lets the Runnable hand its result back; -1 shows it never ran.
        final int[] level = {-1};
        YappNav.display.callSerially(new Runnable() {
            public void run() {
                // The seventh field of this GGA sentence, 08, is the count of satellites in use.
                manager.onGpsUpdate(-33.87, 151.2, 0.0F, 0, true, "$GPGGA,123519,3352.200,S,15112.000,E,1,08,0.9,10.0,M,0.0,M,,*47", 5.0F);
                manager.getStatusIcon();
                try {
                    level[0] = ((Integer) TestHost.field(manager, "gpsStatus")).intValue();
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so the reflection failure is
                    // wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        TestHost.idle();
        // The assertion relies on TestHost.idle having let the callSerially runnable run; if it
        // has not, level stays -1.
        assertEquals(4, level[0]);
    }

    /** The suburb of a route map position, its answer arriving in two parts: name and bounds as sent. */
    @Test
    public void suburbNameArrivingInParts() throws Exception {
        final byte[] body;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        // 42 characters, so the body is 4 + 1 + 42 = 47 bytes.
        String line = "Surry Hills,NSW,-33.87,151.2,-33.89,151.22";
        le32(d, 1);
        d.writeByte(line.length());
        d.write(line.getBytes());
        body = raw.toByteArray();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                boolean suburb = ex.getRequestURI().toString().indexOf("getsuburbbylocation") >= 0;
                // Any other request gets a 404, and the length -1 sends no body.
                ex.sendResponseHeaders(suburb ? 200 : 404, suburb ? body.length : -1);
                OutputStream out = ex.getResponseBody();
                if (suburb) {
                    // The first 10 bytes hold the count (4), the length byte and "Surry"; the
                    // reader must wait for the other 37 bytes, which come 300 ms later, rather
                    // than stop at the short read.
                    out.write(body, 0, 10);
                    out.flush();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // send the rest now
                    }
                    out.write(body, 10, body.length - 10);
                }
                out.close();
            }
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        // The app's HTTP requests now go to this server as their proxy, until finally puts the old
        // port back.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        MapView map = RouteManager.getMapView(manager);
        try {
            // The poll below waits while positionPlaceName is "", so it has to start empty.
            map.clearState(0);
            manager.requestLocationName(-33.88F, 151.21F, 0);
            // Polls at most 100 × 50 ms, about 5 s.
            for (int i = 0; i < 100 && "".equals(TestHost.field(map, "positionPlaceName")); i++) {
                Thread.sleep(50);
            }
            TestHost.idle();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
        assertEquals("Surry Hills", TestHost.field(map, "positionPlaceName"));
        // The line's fields 3 to 6 (-33.87, 151.2, -33.89, 151.22) are read as north, left, south
        // and right.
        assertEquals("151.2 -33.87 151.22 -33.89", TestHost.field(map, "savedLeft") + " " + TestHost.field(map, "savedNorth") + " "
            + TestHost.field(map, "savedRight") + " " + TestHost.field(map, "savedSouth"));
    }
}
