/*
 * Downloads compressed route data over HTTP on a background thread and reports each outcome to the
 * UI thread through Display.callSerially. run opens the URL, requires status 200, posts
 * RouteDownloadTask, reads the body into memory, inflates it with Decompressor and posts
 * DataDeliverTask with a stream over the inflated bytes. Failures post other tasks instead:
 * RouteFailTask when inflating fails, RedrawTask for any other IOException and ReloadTask for any
 * other Throwable. Each outcome then calls RouteManager.clearFetcher(owner, null). The connection
 * field is shared with cancel, which another thread may call to close the connection.
 */
package unnamed;

import compass.ui.YappNav;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class DataFetchThread extends Thread {
    private String url;
    private boolean aborted;
    /**
     * Set by run while a request is open and nulled once it is closed, so cancel can reach it from
     * another thread.
     */
    private HttpConnection connection;
    private boolean loaded;
    private final RouteManager owner;

    DataFetchThread(RouteManager owner, String url, boolean aborted) {
        this.owner = owner;
        this.url = url;
        this.aborted = aborted;
    }

    /**
     * Closes the connection run currently holds; does nothing if there is none, and ignores errors
     * from close.
     */
    final void cancel() {
        HttpConnection open = this.connection;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
            }

        }
    }

    final boolean isLoaded() {
        return this.loaded;
    }

    public final void run() {
        this.connection = null;
        InputStream stream = null;

        try {
            this.connection = (HttpConnection)Connector.open(this.url);
            int responseCode;
            // loaded is set before the throw as well, so isLoaded is true once any response code
            // arrives, whether or not it is 200.
            if ((responseCode = this.connection.getResponseCode()) != 200) {
                this.loaded = true;
                throw new IOException("BAD REQUEST: " + responseCode);
            }

            this.loaded = true;
            // Posted before the body is read, so the UI hears about the response while the
            // download is still running.
            YappNav.display.callSerially(new RouteDownloadTask(this));
            int length;
            // unknown content length: fall back to a fixed buffer size
            if ((length = (int)this.connection.getLength()) == -1) {
                length = 153600;
            }

            stream = this.connection.openInputStream();
            int count = 0;
            int total = 0;
            byte[] buffer = new byte[length];

            // Fills the buffer until it is full or read returns -1; with length 1000, reads of 600
            // and 400 end at total 1000, while end of stream after 700 bytes ends at total 700.
            while (total != length && count != -1) {
                if ((count = stream.read(buffer, total, length - total)) > 0) {
                    total += count;
                }
            }

            stream.close();
            stream = null;
            this.connection.close();
            this.connection = null;
            // Copies only the bytes actually received, so the data handed to inflate has no unused
            // tail.
            byte[] received = new byte[total];

            for (int i = 0; i < received.length; ++i) {
                received[i] = buffer[i];
            }

            byte[] data = null;

            try {
                data = Decompressor.inflate(received);
            } catch (IOException e) {
                YappNav.display.callSerially(new RouteFailTask(this));
                RouteManager.clearFetcher(this.owner, null);
                return;
            }

            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
            YappNav.display.callSerially(new DataDeliverTask(this, dataStream));
            RouteManager.clearFetcher(this.owner, null);
        } catch (IOException e) {
            // Reached on a bad status code, a failed open or a failed read.
            YappNav.display.callSerially(new RedrawTask(this));
            RouteManager.clearFetcher(this.owner, null);
        } catch (Throwable e) {
            YappNav.display.callSerially(new ReloadTask(this));
            RouteManager.clearFetcher(this.owner, null);
        } finally {
            // Closes whatever an exception left open; on the success path both stream and
            // connection are already null here.
            try {
                if (stream != null) {
                    stream.close();
                }

                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Returns the flag given to the constructor; nothing in this class changes it afterwards.
     */
    static boolean isAborted(DataFetchThread fetcher) {
        return fetcher.aborted;
    }

    static RouteManager getOwner(DataFetchThread fetcher) {
        return fetcher.owner;
    }

}
