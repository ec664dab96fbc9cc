package unnamed;

import static org.junit.Assert.assertFalse;

import compass.ui.TestHost;
import compass.ui.YappNav;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import org.junit.Test;

/** Voice pack download: a part whose MD5 doesn't match is refused, and nothing of the pack is written. */
public class AnnouncementSyncTest {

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
        md5[3] ^= badMd5 ? 1 : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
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
            server.files.put("announcements_2.dat", part(new byte[] {5, 6, 7, 8}, false));
            AnnouncementSync sync = new AnnouncementSync(YappNav.yappEngine);
            sync.setRemoteVersion("3.0");
            AnnouncementSync.downloadAll(sync);
        } finally {
            server.stop();
        }
        assertFalse(deleted("constructs.ind"));
        assertFalse(deleted("ver.dat"));
    }
}
