/*
 * Sends and listens for location text messages on SMS port 16800. The constructor opens a server
 * connection on that port and registers this object as its listener. Each incoming message
 * notification starts a CompassMessageReceiver thread that is given this object. sendLocation
 * formats the coordinates, builds the text payload and passes the send to an SmsSender thread.
 * Failures are shown through an AlertTask run on the display's event thread, and the static
 * accessors expose the connection, the route manager and error display to those helpers.
 */
package unnamed;

import compass.ui.YappNav;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

final class SmsLocationSender implements MessageListener
{
    private MessageConnection connection;
    private RouteManager routeManager;

    SmsLocationSender(final RouteManager routeManager)
    {
        try
        {
            this.routeManager = routeManager;
            this.connection = (MessageConnection) Connector.open(
                                  "sms://:" + Integer.toString(16800));
            this.connection.setMessageListener(this);
        }
        catch (IOException ex)
        {
            // Sending still works without this connection, since sendLocation opens its own; close
            // then does nothing.
            this.connection = null;
        }
    }

    final void close()
    {
        if (this.connection != null)
        {
            try
            {
                this.connection.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    @Override
    public final void notifyIncomingMessage(final MessageConnection messageConnection)
    {
        // Reading happens on a new thread, so the platform's listener callback returns without
        // blocking.
        new Thread(new CompassMessageReceiver(this)).start();
    }

    // Keeps at most six digits after the decimal point; a value in exponent form is kept whole
    private static String formatCoord(final float value)
    {
        final String string = Float.toString(value);
        final int index;
        // Cutting an exponent form such as 1.0E-5 would drop the exponent, so it is returned
        // unchanged; 0.12345678 is cut at index 1 + 7 to give 0.123456.
        if ((index = string.indexOf(".")) == -1 || string.indexOf('E') != -1)
        {
            return string;
        }
        return string.substring(0,
                                (index + 7 > string.length()) ? string.length() : (index + 7));
    }

    final void sendLocation(final String recipient, final float latitude, final float longitude,
                            final String label)
    {
        final String address = "sms://" + recipient + ":" + Integer.toString(16800);
        try
        {
            final MessageConnection messageConnection = (MessageConnection)
                    Connector.open(address);
            final String latText = formatCoord(latitude);
            final String lonText = formatCoord(longitude);
            final TextMessage textMessage = (TextMessage) messageConnection
                                            .newMessage("text");
            // The payload is a fixed tag followed by 0, then the latitude, longitude and label
            // separated by commas; a comma inside the label is not escaped.
            textMessage.setPayloadText("VODAFONECOMPASS" + Integer.toString(0)
                                       + "," + latText + "," + lonText + "," + label);
            textMessage.setAddress(address);
            // The send runs on its own thread, so the catch blocks below see only errors raised
            // while building the message.
            new Thread(new SmsSender(this, messageConnection, textMessage))
            .start();
        }
        catch (Exception ex)
        {
            this.showError("Share location failed: " + ex.toString());
        }
        catch (Throwable t)
        {
            this.showError("Share location failed: " + t.toString());
        }
    }

    private void showError(final String s)
    {
        // callSerially runs the alert on the display's event thread, so showError can be called
        // from worker threads.
        YappNav.display.callSerially(new AlertTask(this, s));
    }

    static MessageConnection getConnection(final SmsLocationSender host)
    {
        return host.connection;
    }

    static RouteManager getRouteManager(final SmsLocationSender host)
    {
        return host.routeManager;
    }

    static void showError(final SmsLocationSender host, final String s)
    {
        host.showError(s);
    }
}
