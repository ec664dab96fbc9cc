package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import compass.ui.TestHost;
import compass.ui.YappNav;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.security.MessageDigest;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import org.junit.Test;

/** Voice pack download: a part whose MD5 doesn't match is refused, and nothing of the pack is written;
 *  clip data of a whole number of 50 KiB copy chunks is kept whole. */
public class AnnouncementSyncTest {

    /**
     * Returns whether the file existed, deleting it if so; assertFalse on it checks nothing was
     * written.
     */
    private static boolean deleted(String name) throws Exception {
        FileConnection f = (FileConnection) Connector.open(AppPaths.constructsPath() + name);
        boolean exists = f.exists();
        if (exists) {
            f.delete();
        }
        f.close();
        return exists;
    }

    /** The part as served: MD5 of the rest (spoilt if asked), then the rest. */
    private static byte[] part(byte[] rest, boolean badMd5) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(rest);
        // Flipping one bit of the digest makes it mismatch; XOR with 0 leaves it intact.
        md5[3] ^= badMd5 ? 1 : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Layout: the 16-byte MD5, then the bytes it covers.
        out.write(md5);
        out.write(rest);
        return out.toByteArray();
    }

    @Test
    public void badMd5Refused() throws Exception {
        TestHost.behindLicence();
        // part 1: 2 parts, index 12 bytes, data 8 bytes; one index record, then the first 4 data bytes; part 2: the rest
        byte[] first = {2, 12, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
        deleted("ver.dat");
        deleted("constructs.ind");
        CaptureServer server = CaptureServer.start();
        try {
            server.files.put("announcements_.dat", part(first, true));
            // The second part is good; the spoilt first part alone must stop the whole pack.
            server.files.put("announcements_2.dat", part(new byte[] {5, 6, 7, 8}, false));
            AnnouncementSync sync = new AnnouncementSync(YappNav.yappEngine);
            sync.setRemoteVersion("3.0");
            AnnouncementSync.downloadAll(sync);
        } finally {
            server.stop();
        }
        // Neither the index nor the version is written for a refused pack.
        assertFalse(deleted("constructs.ind"));
        assertFalse(deleted("ver.dat"));
    }

    private static long size(String name) throws Exception {
        FileConnection f = (FileConnection) Connector.open(AppPaths.constructsPath() + name);
        long size = f.exists() ? f.fileSize() : -1;
        f.close();
        return size;
    }

    /** One part: count 1, an index of one 12-byte record, then the clip data. */
    private static byte[] onePart(int dataLength) throws Exception {
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        // The data length goes low byte first in three bytes with a zero top byte, so it must stay
        // under 2^24; 51200 gives 0x00, 0xC8, 0x00, 0.
        rest.write(new byte[] {1, 12, 0, 0, 0, (byte) dataLength, (byte) (dataLength >> 8), (byte) (dataLength >> 16), 0});
        rest.write(new byte[12]);
        rest.write(new byte[dataLength]);
        return part(rest.toByteArray(), false);
    }

    @Test
    public void chunkSizedDataKept() throws Exception {
        TestHost.behindLicence();
        deleted("ver.dat");
        deleted("constructs.ind");
        deleted("constructs.dat");
        CaptureServer server = CaptureServer.start();
        try {
            // Exactly one 50 KiB copy chunk, the boundary case the class comment names.
            server.files.put("announcements_.dat", onePart(51200)); // the pack: 50 KiB of clip data
            AnnouncementSync sync = new AnnouncementSync(YappNav.yappEngine);
            sync.setRemoteVersion("3");
            AnnouncementSync.downloadAll(sync);
            // All 51200 bytes are kept, not one chunk short.
            assertEquals(51200, size("constructs.dat"));
            server.files.put("announcements_3_4_.dat", onePart(100)); // the update appends to the 50 KiB
            sync = new AnnouncementSync(YappNav.yappEngine);
            sync.setRemoteVersion("4");
            AnnouncementSync.downloadAll(sync);
        } finally {
            server.stop();
        }
        // Two 12-byte index records: the pack's and the update's.
        assertEquals(24, size("constructs.ind"));
        // 51200 + 100: the update's data appended to the pack's.
        assertEquals(51300, size("constructs.dat"));
        FileConnection f = (FileConnection) Connector.open(AppPaths.constructsPath() + "ver.dat");
        DataInputStream version = f.openDataInputStream();
        assertEquals(4, version.readInt());
        version.close();
        f.close();
        deleted("ver.dat"); // the next test fetches the stand-in's pack
        deleted("constructs.ind");
        deleted("constructs.dat");
    }
}
