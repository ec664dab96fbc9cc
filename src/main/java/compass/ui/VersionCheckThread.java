/*
 * Runs a background HTTP request to the application descriptor URL, adding the subscriber number
 * as an imsi query value. It pulls the value of the MIDlet-Version line out of the response. The
 * version or the error text is handed to the display's callSerially, so it is processed on the UI
 * thread together with this thread's listener and request id.
 */
package compass.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.DeviceId;

final class VersionCheckThread extends Thread
{
    private ServerResponseListener listener;
    private int requestId;

    public VersionCheckThread(ServerRequests networkIO,
            ServerResponseListener callback, int requestId)
    {
        listener = callback;
        this.requestId = requestId;
    }

    public final void run()
    {
        HttpConnection connection = null;
        InputStream responseStream = null;

        try
        {
            StringBuffer url = new StringBuffer();
            // The URL is the descriptor URL followed by ?imsi= and the subscriber number.
            url.append(DeviceId.getProvider().getJadUrl());
            url.append("?imsi=").append(DeviceId.getProvider().getSubscriberNumber());
            connection =
                    (HttpConnection) Connector.open(url.toString());
            // The no-cache header asks for a fresh copy instead of a cached descriptor.
            connection.setRequestProperty("Cache-Control", "no-cache");
            int responseCode = connection.getResponseCode();

            // Any status other than 200 is turned into an IOException, so it takes the error path
            // below.
            if (responseCode != HttpConnection.HTTP_OK)
            {
                StringBuffer message = new StringBuffer();
                message.append("HttpResponseCode=").append(responseCode);
                throw new IOException(message.toString());
            }

            responseStream = connection.openInputStream();
            byte[] buf = new byte[256];
            StringBuffer response = new StringBuffer();

            // The whole body is read in 256 byte chunks, and each chunk is converted to a String
            // as it arrives.
            for (int nread = 0; (nread = responseStream.read(buf)) != -1;)
                response.append(new String(buf, 0, nread));

            String result = response.toString();
            // The 15 skipped characters are the length of "MIDlet-Version:". For example,
            // "MIDlet-Version: 1.4\n" yields "1.4", and a version on the last line with no newline
            // is taken to the end.
            int versionIndex = result.indexOf("MIDlet-Version:");

            if (versionIndex == -1)
                result = "";
            else
            {
                int versionEndIndex = result.indexOf("\n", versionIndex);

                if (versionEndIndex == -1)
                    result = result.substring(versionIndex + 15).trim();
                else
                    result = result.substring(versionIndex + 15, versionEndIndex).trim();
            }

            // Streams closed here are set to null so the finally block does not close them again.
            responseStream.close();
            responseStream = null;
            connection.close();
            connection = null;

            // Only a version that was found is reported
            if (result.length() > 0)
            {
                String[] version = new String[1];
                version[0] = result;
                YappNav.display.callSerially(new DeferredUpdate(this, version));
            }
        } catch (Exception oops)
        {
            String[] error = new String[1];
            error[0] = oops.toString();
            // Any failure, including a bad status, is reported as its toString text through an
            // error task on the UI thread.
            YappNav.display.callSerially(new VersionCheckErrorTask(this, error));
        } finally
        {
            // Cleanup only closes what an exception left open, and errors while closing are
            // ignored.
            try
            {
                if (responseStream != null)
                    responseStream.close();

                if (connection != null)
                    connection.close();
            } catch (Exception oops2)
            {
            }
        }
    }

    /**
     * Static accessors that give code holding this thread, such as the tasks created in run, its
     * request id and listener.
     */
    static int getRequestId(VersionCheckThread thread)
    {
        return thread.requestId;
    }

    static ServerResponseListener getListener(VersionCheckThread thread)
    {
        return thread.listener;
    }
}
