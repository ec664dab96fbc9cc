/*
 * Serves a hand-built binary body from a local HTTP server reached through the http.proxyPort
 * setting, calls getSuburbNames, and checks the full URL the app requested as well as the status
 * and strings given to the response listener. The listener fills a shared Vector under its lock
 * and notifies, while the test thread waits on that lock for up to 10 s. The proxy port, the
 * listener and the server are restored in finally.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import org.junit.Test;

/** The string list framing DataFetchThread reads: LE int32 count, then unsigned-length-prefixed strings. */
public class ServerRequestsTest {

    @Test
    public void readsStringListBody() throws Exception {
        TestHost.behindLicence();
        StringBuffer longName = new StringBuffer();
        // The name grows past 200 characters so its length byte is above 127 and reads right only
        // as unsigned: 12 copies of the 17-character piece give 204.
        while (longName.length() < 200) {
            longName.append("Long Suburb Name ");
        }
        String[] sent = {"St Kilda", longName.toString(), ""};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The count is little-endian, so 3, 0, 0, 0 is 3; each string follows as one length byte
        // and its ASCII bytes, and the empty string is a lone zero byte.
        body.write(new byte[] {3, 0, 0, 0});
        for (String s : sent) {
            body.write(s.length());
            body.write(s.getBytes("US-ASCII"));
        }
        final byte[] bytes = body.toByteArray();
        final String[] uri = new String[1];
        // Port 0 lets the system pick a free port, read back through getAddress for the proxy
        // setting.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Because the server is reached as a proxy, the request URI holds the app's full URL,
            // host included.
            uri[0] = ex.getRequestURI().toString();
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        });
        http.start();
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        final Vector got = new Vector();
        try {
            ServerRequests.setResponseListener((id, status, data) -> {
                synchronized (got) {
                    got.addElement(String.valueOf(status));
                    for (String s : data) {
                        got.addElement(s);
                    }
                    got.notifyAll();
                }
            });
            new ServerRequests().getSuburbNames("VIC", "St K");
            synchronized (got) {
                // Waiting only while the vector is empty means a notify sent before this lock was
                // taken is not missed.
                if (got.isEmpty()) {
                    got.wait(10000);
                }
            }
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            ServerRequests.clearResponseListener();
            http.stop(0);
        }
        // The space in "St K" must be sent as %20.
        assertEquals("http://appfarm.northwind.example/data.plm?action=getsuburbnames&state=VIC&suburb=St%20K", uri[0]);
        // The status 1 comes first, then the three strings in order, the last one empty.
        assertEquals("[1, St Kilda, " + longName + ", ]", got.toString());
    }
}
