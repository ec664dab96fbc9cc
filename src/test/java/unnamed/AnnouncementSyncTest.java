package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import compass.ui.TestHost;
import compass.ui.YappNav;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import org.junit.Test;

/** Voice pack download: a part whose MD5 doesn't match is refused; good parts become constructs.ind/.dat read by VoicePrompter. */
public class AnnouncementSyncTest {

    private static FileConnection file(String name) throws Exception {
        return (FileConnection) Connector.open(AppPaths.constructsPath() + name);
    }

    private static byte[] read(String name) throws Exception {
        FileConnection f = file(name);
        byte[] b = new byte[(int) f.fileSize()];
        DataInputStream in = f.openDataInputStream();
        in.readFully(b);
        in.close();
        f.close();
        return b;
    }

    private static boolean deleted(String name) throws Exception {
        FileConnection f = file(name);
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

    private static void download(RouteManager manager) {
        AnnouncementSync sync = new AnnouncementSync(manager);
        sync.setRemoteVersion("3.0");
        AnnouncementSync.downloadAll(sync);
    }

    private static void set(VoicePrompter p, String field, int value) throws Exception {
        Field f = VoicePrompter.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(p, value);
    }

    @Test
    public void badMd5RefusedGoodPackSplitIntoIndexAndData() throws Exception {
        TestHost.behindLicence();
        // clip k (1..60) = k bytes of value k; record 61 is the keyed message 9 = clip 60
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream ix = new DataOutputStream(index);
        for (int k = 1; k <= 61; k++) {
            int clip = k == 61 ? 60 : k;
            ix.writeInt(Integer.reverseBytes(k == 61 ? data.size() - 60 : data.size()));
            ix.writeInt(Integer.reverseBytes(clip));
            ix.writeInt(k == 61 ? 0x00090000 : 0);
            for (int i = 0; k < 61 && i < k; i++) {
                data.write(k);
            }
        }
        byte[] dat = data.toByteArray();
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        DataOutputStream p1 = new DataOutputStream(first);
        p1.writeByte(2);
        p1.writeInt(Integer.reverseBytes(index.size()));
        p1.writeInt(Integer.reverseBytes(dat.length));
        p1.write(index.toByteArray());
        p1.write(dat, 0, 1000);
        byte[] second = new byte[dat.length - 1000];
        System.arraycopy(dat, 1000, second, 0, second.length);

        deleted("ver.dat");
        deleted("constructs.ind");
        CaptureServer server = CaptureServer.start();
        try {
            server.files.put("announcements_.dat", part(first.toByteArray(), true));
            server.files.put("announcements_2.dat", part(second, false));
            download(YappNav.yappEngine);
            assertFalse(deleted("constructs.ind"));
            assertFalse(deleted("ver.dat"));

            server.files.put("announcements_.dat", part(first.toByteArray(), false));
            download(YappNav.yappEngine);
        } finally {
            server.stop();
        }
        assertArrayEquals(index.toByteArray(), read("constructs.ind"));
        assertArrayEquals(dat, read("constructs.dat"));
        assertEquals(3, new DataInputStream(file("ver.dat").openInputStream()).readInt());

        VoicePrompter prompter = new VoicePrompter();
        set(prompter, "state", 15);
        IntPair clip = VoicePrompter.getCoord(prompter);
        assertEquals("703|38", clip.x + "|" + clip.y);
        set(prompter, "parA", 9);
        set(prompter, "state", 31);
        clip = VoicePrompter.getCoord(prompter);
        assertEquals("1770|60", clip.x + "|" + clip.y);
    }
}
