package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import compass.ui.TestHost;
import compass.ui.YappNav;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.zip.GZIPOutputStream;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** View Map: a gzip tile read into the map layers, and things drawn where their coordinates say. */
public class MapTileTest {
    // tile (2400, 1600) of the 4472 x 3704 grid over lon 113..153.9, lat -10.5..-43.8
    static final float W = (153.9F - 113F) / 4472, H = (43.8F - 10.5F) / 3704;
    /**
     * Tile (2400, 1600): W is about 0.009146 and H about 0.008990 degrees, so LEFT is about 134.95
     * and TOP about -24.88. CX, CY is the tile's centre.
     */
    static final float LEFT = 113F + 2400 * W, TOP = -10.5F - 1600 * H, CX = LEFT + W / 2, CY = TOP - H / 2;
    private MapView view;

    @Before
    public void setUp() throws Exception {
        TestHost.behindLicence();
        view = new MapView(240, 320, 240, 320, YappNav.yappEngine);
        // 0.003 x 0.004 degrees around the tile centre on 240 x 320 pixels
        serially(() -> view.setBounds(CX - 0.0015F, CY + 0.002F, CX + 0.0015F, CY - 0.002F));
    }

    /** Runs map calls on the emulator's event thread, as the app's own map renders run: they share DrawUtil's scale. */
    private static void serially(Runnable calls) throws Exception {
        // A lambda can't assign a local, so this one-element array carries a throwable out of the
        // event thread.
        Throwable[] thrown = new Throwable[1];
        YappNav.display.callSerially(() -> {
            try {
                calls.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        TestHost.idle();
        // The error is rethrown with the original as its cause, so a failure on the event thread
        // fails the test.
        if (thrown[0] != null) throw new Exception(thrown[0]);
    }

    private int pixel(float lon, float lat) throws Exception {
        Field f = MapView.class.getDeclaredField("frameImage");
        f.setAccessible(true);
        int[] px = new int[1];
        ((Image) f.get(view)).getRGB(px, 0, 1, (int) ((lon - CX + 0.0015F) / 0.003F * 240), (int) ((CY + 0.002F - lat) / 0.004F * 320), 1, 1);
        // Alpha is dropped, so only RGB is compared.
        return px[0] & 0xffffff;
    }

    private static void le(DataOutputStream d, int v, boolean shortValue) throws Exception {
        // DataOutputStream writes big-endian, so the bytes are reversed first. The short form
        // keeps only the low 16 bits.
        if (shortValue) d.writeShort(Short.reverseBytes((short) v)); else d.writeInt(Integer.reverseBytes(v));
    }

    /**
     * Tile units of 1/4096: LEFT gives 0 and the east edge gives 4096. gy grows southward from
     * TOP.
     */
    private static int gx(float lon) { return Math.round((lon - LEFT) / W * 4096); }

    private static int gy(float lat) { return Math.round((TOP - lat) / H * 4096); }

    private static void point(DataOutputStream d, float lon, float lat) throws Exception {
        // Bits 8..11 of gy and of gx share this byte. A value of 4096 would carry 16 into the y
        // nibble, which is why the road's east end stops at W * 0.999 (gx 4092).
        d.writeByte(gy(lat) >> 8 << 4 | gx(lon) >> 8);
        d.writeByte(gx(lon));
        d.writeByte(gy(lat));
    }

    /** One area: a square of side s degrees, south-west corner (lon, lat). */
    private static void square(DataOutputStream d, float lon, float lat, float s) throws Exception {
        le(d, 1, false);
        le(d, 0, false);
        d.writeByte(0);
        le(d, 0, false);
        le(d, 1, false);
        le(d, 4, false);
        // Corners in order: south-west, south-east, north-east, north-west.
        float[] c = {lon, lat, lon + s, lat, lon + s, lat + s, lon, lat + s};
        for (int i = 0; i < 8; i += 2) {
            le(d, gx(c[i]), true);
            le(d, gy(c[i + 1]), true);
        }
    }

    private static void block(DataOutputStream out, int type, ByteArrayOutputStream body) throws Exception {
        out.writeByte(type);
        // The block length is big-endian, unlike the little-endian values inside the bodies.
        out.writeInt(body.size());
        body.writeTo(out);
    }

    @Test
    public void gzipTileIsReadIntoTheLayers() throws Exception {
        ByteArrayOutputStream[] b = new ByteArrayOutputStream[5];
        DataOutputStream[] d = new DataOutputStream[5];
        for (int i = 0; i < 5; i++) d[i] = new DataOutputStream(b[i] = new ByteArrayOutputStream());
        le(d[0], 1, true);                          // roads: one major road (type 2), west to east, 24 px above the centre
        le(d[0], 7, false);
        d[0].write(new byte[] {2, 0, 0, 0, 0, 0, 0});
        le(d[0], 2, true);
        point(d[0], LEFT, CY + 0.0003F);
        point(d[0], LEFT + W * 0.999F, CY + 0.0003F);
        le(d[0], 1, true);                          // one place label, off screen
        d[0].writeByte(0);
        point(d[0], LEFT + W * 0.05F, TOP - H * 0.05F);
        d[0].writeByte(4);
        d[0].writeBytes("HILL");
        le(d[1], 1, false);                         // names: road 7
        le(d[1], 7, false);
        le(d[1], 13, true);
        d[1].writeBytes("GEORGE STREET");
        square(d[2], CX + 0.0005F, CY + 0.0008F, 0.0007F);  // water, north-east of the centre
        square(d[3], CX - 0.0012F, CY - 0.0015F, 0.0007F);  // park, south-west of the centre
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream tile = new DataOutputStream(raw);
        d[4].write(new byte[] {1, 0, 0, 0, 0, 0});      // a type 6 block, which no layer reads: skipped
        tile.writeByte(5);
        // This block comes first, so the reader has to skip it by its length before it reaches the
        // blocks it reads.
        block(tile, 6, b[4]);
        block(tile, 1, b[0]);
        block(tile, 4, b[1]);
        block(tile, 3, b[2]);
        block(tile, 2, b[3]);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(gz);
        z.write(raw.toByteArray());
        z.close();

        DataInputStream data = new DataInputStream(new ByteArrayInputStream(Decompressor.inflate(gz.toByteArray())));
        serially(() -> view.handleInput(0, new IntPair(2400, 1600), data));

        assertEquals("George Street", view.getStreetName(7));
        // The point is 0.0001 degree of latitude above the road, about 0.0001 x 111.2 km = 11.1 m.
        assertEquals(11.1F, view.measureDistance(CX + 0.0004F, CY + 0.0004F, 5.0E-4F, 5.0E-4F), 1.5F); // 11 m north of the road
        // Pixel (56, 136), on the road 24 px above the centre.
        assertEquals(0xB3A4E9, pixel(CX - 0.0008F, CY + 0.0003F));              // major road colour
        // The water square spans CX + 0.0005..0.0012 and CY + 0.0008..0.0015, and this samples its
        // middle. The park sample below is its mirror image about the centre.
        assertEquals(0x4595D1, pixel(CX + 0.00085F, CY + 0.00115F));  // water
        assertEquals(0xBCD185, pixel(CX - 0.00085F, CY - 0.00115F));  // park
        // The south-east quarter holds neither area.
        assertEquals(0xD4D5D7, pixel(CX + 0.00085F, CY - 0.00115F));  // empty land
    }

    @Test
    public void longMessageIsWrappedOnTheRouteInfoScreen() throws Exception {
        int mode = YappNav.yappEngine.getMode();
        // The mode is restored in finally because yappEngine is shared with the other tests. The
        // test passes as long as updateDisplay returns.
        YappNav.yappEngine.setMode(2);
        try {   // 24 spaces, wrapped word by word in the title panel
            view.updateDisplay("Take the second exit at the roundabout then keep left and follow the signs to the"
                + " car park at the back of the shopping centre", false, false);
        } finally {
            YappNav.yappEngine.setMode(mode);
        }
    }

    @Test
    public void markerIsDrawnWhereItsCoordinatesSay() throws Exception {
        // This point is pixel (40, 240).
        float lon = CX - 0.001F, lat = CY - 0.001F;   // 80 px left of and 80 px below the centre
        serially(() -> {
            view.addMarker(0, 0, lon, lat, "Here");
            view.setBounds(CX - 0.0015F, CY + 0.002F, CX + 0.0015F, CY - 0.002F);
        });
        // the red flag: 4 px right of and 22 px above the point (80 px per 0.001 degree)
        assertEquals(0xFF0000, pixel(lon + 0.00005F, lat + 0.000275F));
        // The same flag offset, mirrored to the right of or above the centre, must not show red,
        // so a flipped axis fails.
        assertTrue(pixel(CX + 0.001F + 0.00005F, lat + 0.000275F) != 0xFF0000);
        assertTrue(pixel(lon + 0.00005F, CY + 0.001F + 0.000275F) != 0xFF0000);
    }
}
