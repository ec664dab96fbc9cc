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
    private final int bounds;
    private final RouteManager owner;

    SuburbLookupTask(RouteManager owner, float lat, float lng, int bounds) {
        this.owner = owner;
        this.lat = lat;
        this.lng = lng;
        this.bounds = bounds;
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
            url.append("&bounds=" + 1);
            url.append("&imsi=").append(DeviceId.getProvider().getSubscriberNumber());
            int responseCode;
            if ((responseCode = (connection = (HttpConnection)Connector.open(url.toString())).getResponseCode()) != 200) {
                throw new IOException("BAD REQUEST: " + responseCode);
            }

            stream = connection.openInputStream();
            dataStream = new DataInputStream(stream);
            dataStream.readInt();
            int length;
            // negative length bytes are mapped above 127
            if ((length = dataStream.readByte()) < 0) {
                length = 127 - length;
            }

            byte[] bytes = new byte[length];
            dataStream.readFully(bytes, 0, length);
            String response = new String(bytes);
            String suburb = UiUtils.splitPart(1, response, ",");
            float resultLng = 0.0F;
            float resultLat = 0.0F;
            float resultMax = 0.0F;
            float resultMin = 0.0F;

            try {
                resultLng = Float.parseFloat(UiUtils.splitPart(3, response, ","));
                resultLat = Float.parseFloat(UiUtils.splitPart(4, response, ","));
                resultMax = Float.parseFloat(UiUtils.splitPart(5, response, ","));
                resultMin = Float.parseFloat(UiUtils.splitPart(6, response, ","));
            } catch (NumberFormatException e) {
                resultLat = 0.0F;
                resultLng = 0.0F;
                resultMin = 0.0F;
                resultMax = 0.0F;
            }

            YappNav.display.callSerially(new SuburbAddTask(this, suburb, resultLat, resultLng, resultMin, resultMax));
            dataStream.close();
            dataStream = null;
            stream.close();
            stream = null;
            connection.close();
        } catch (IOException e) {
            YappNav.display.callSerially(new SuburbErrorTask(this));
        } finally {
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

    static int getBounds(SuburbLookupTask task) {
        return task.bounds;
    }

    static RouteManager getOwner(SuburbLookupTask task) {
        return task.owner;
    }
}
