/*
 * Serves byte arrays from files keyed by the last segment of each request path and records every
 * request URI. start opens the server on a free local port and points the HTTP proxy properties at
 * it, so the program's requests reach it. The test fills files, runs the download and calls stop,
 * which shuts the server and puts back the proxy port seen at start. Both shared collections are
 * synchronized, since the server's threads write uris and read files while the test thread does
 * the reverse.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

/** A small HTTP proxy target for the tests: answers files by the URI's last path part, keeps every URI asked for. */
final class CaptureServer implements HttpHandler {
    final Hashtable files = new Hashtable();
    final Vector uris = new Vector();
    private HttpServer server;
    private String oldPort;

    static CaptureServer start() throws Exception {
        CaptureServer c = new CaptureServer();
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        c.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        c.server.createContext("/", c);
        c.server.start();
        // Saved before the overwrite below so that stop can put it back.
        c.oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(c.server.getAddress().getPort()));
        return c;
    }

    public void handle(HttpExchange ex) throws java.io.IOException {
        String uri = ex.getRequestURI().toString();
        uris.addElement(uri);
        String path = ex.getRequestURI().getPath();
        // Keys on the part after the last '/', so a path ending in announcements_.dat looks up
        // that name; any query string is not part of the path.
        byte[] body = (byte[]) files.get(path.substring(path.lastIndexOf('/') + 1));
        // A length of -1 sends no body, as for a 404 when no file matches.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        // Closing the body stream completes the exchange, and it also runs for a 404.
        out.close();
    }

    /** The first URI asked for that contains the text, waiting up to 5 s; "" if none. */
    String waitFor(String part) throws InterruptedException {
        // Polls 100 times at 50 ms, which is the 5 s limit.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < uris.size(); j++) {
                if (((String) uris.elementAt(j)).indexOf(part) >= 0) {
                    return (String) uris.elementAt(j);
                }
            }
            Thread.sleep(50);
        }
        return "";
    }

    void stop() {
        server.stop(0);
        if (oldPort != null) {
            System.setProperty("http.proxyPort", oldPort);
        }
    }
}
