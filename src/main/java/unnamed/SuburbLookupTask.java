/*
 * Asks the data server which suburb contains a latitude and longitude, then reports the answer to
 * the UI thread. run builds the query URL, requires HTTP 200, reads a length-prefixed text reply
 * and takes the suburb name and four bound values from it. A successful read posts SuburbAddTask,
 * and an IOException posts SuburbErrorTask; both are keyed by the slot given to the constructor,
 * so the map view can tell lookups apart.
 */
package unnamed;

import compass.ui.UiUtils;
import compass.ui.YappNav;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class SuburbLookupTask implements Runnable {
    private final float lat;
    private final float lng;
    private final int slot;
    private final RouteManager owner;

    SuburbLookupTask(RouteManager owner, float lat, float lng, int slot) {
        this.owner = owner;
        this.lat = lat;
        this.lng = lng;
        this.slot = slot;
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream stream = null;
        DataInputStream dataStream = null;

        try {
            StringBuffer url = new StringBuffer();
            url.append("http://").append(ServerConfig.getConfig().getDataHost()).append("/");
            url.append("data.plm?action=getsuburbbylocation");
            url.append("&lat=" + this.lat);
            url.append("&long=" + this.lng);
            // The query also sends a fixed bounds=1 flag and the device's subscriber number.
            url.append("&bounds=" + 1);
            url.append("&imsi=").append(DeviceId.getProvider().getSubscriberNumber());
            int responseCode;
            if ((responseCode = (connection = (HttpConnection)Connector.open(url.toString())).getResponseCode()) != HttpConnection.HTTP_OK) {
                throw new IOException("BAD REQUEST: " + responseCode);
            }

            stream = connection.openInputStream();
            dataStream = new DataInputStream(stream);
            // A leading int is read and discarded; the length byte that follows gives the reply
            // size.
            dataStream.readInt();
            int length;
            // negative length bytes are mapped above 127
            if ((length = dataStream.readByte()) < 0) {
                // Maps negative byte values to 128 to 255: -1 gives 128 and -128 gives 255.
                length = 127 - length;
            }

            byte[] bytes = new byte[length];
            dataStream.readFully(bytes, 0, length);
            String response = new String(bytes);
            // The suburb name is comma field 1, and the bounds come from fields 3 to 6, in north,
            // west, south, east order.
            String suburb = UiUtils.splitPart(1, response, ",");
            float north = 0.0F;
            float west = 0.0F;
            float south = 0.0F;
            float east = 0.0F;

            try {
                north = Float.parseFloat(UiUtils.splitPart(3, response, ","));
                west = Float.parseFloat(UiUtils.splitPart(4, response, ","));
                south = Float.parseFloat(UiUtils.splitPart(5, response, ","));
                east = Float.parseFloat(UiUtils.splitPart(6, response, ","));
            } catch (NumberFormatException e) {
                // If any field fails to parse, all four bounds are reset to zero, including any
                // that had already parsed, so the view never receives a partial box.
                west = 0.0F;
                north = 0.0F;
                east = 0.0F;
                south = 0.0F;
            }

            // The result is posted before the streams are closed; failures while closing still
            // lead to SuburbErrorTask, even though SuburbAddTask has already been queued.
            YappNav.display.callSerially(new SuburbAddTask(this, suburb, west, north, east, south));
            dataStream.close();
            dataStream = null;
            stream.close();
            stream = null;
            connection.close();
        } catch (IOException e) {
            YappNav.display.callSerially(new SuburbErrorTask(this));
        } finally {
            // Closes whatever is still open after an exception; the connection is also closed
            // again after a normal run, because it was never set to null.
            try {
                if (dataStream != null) {
                    dataStream.close();
                }

                if (stream != null) {
                    stream.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }

        }

    }

    static int getSlot(SuburbLookupTask task) {
        return task.slot;
    }

    static RouteManager getOwner(SuburbLookupTask task) {
        return task.owner;
    }
}
