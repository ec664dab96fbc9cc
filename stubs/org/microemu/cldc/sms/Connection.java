// Stand-in for the phone's SMS (JSR-120), which MicroEmulator lacks. MicroEmulator's Connector hands
// "sms://..." URLs to this class (by its name).
// - Client connection "sms://<number>:<port>": each sent text is written as one file to the folder named
//   by the system property compass.sms.outbox (first line the address, then the text).
// - Server connection "sms://:<port>": text files dropped into <compass.sms.inbox>/<port>/ are taken
//   (and deleted) and delivered to the connection's MessageListener; deliver(port, text) does the same
//   from code.
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    private static final Hashtable servers = new Hashtable();
    private static int sentCount;

    private String address;
    private String port;
    private final Vector inbox = new Vector();
    private MessageListener listener;
    private Thread poller;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String rest = name.substring("sms://".length());
        int colon = rest.lastIndexOf(':');
        this.address = name;
        this.port = colon < 0 ? "" : rest.substring(colon + 1);
        if (rest.startsWith(":")) {
            servers.put(port, this);
        }
        return this;
    }

    /** Delivers a text to the server connection open on the port; false when none is. */
    public static boolean deliver(String port, String text) {
        Connection server = (Connection) servers.get(port);
        if (server == null) {
            return false;
        }
        server.incoming(text);
        return true;
    }

    private void incoming(String text) {
        TextMessage message = new SmsText();
        message.setPayloadText(text);
        synchronized (inbox) {
            inbox.addElement(message);
            inbox.notifyAll();
        }
        MessageListener l = listener;
        if (l != null) {
            l.notifyIncomingMessage(this);
        }
    }

    /**
     * The type argument is ignored, so every message is a text message. JSR-120 returns a
     * BinaryMessage for "binary" and rejects unknown types.
     */
    public Message newMessage(String type) {
        SmsText message = new SmsText();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        String folder = System.getProperty("compass.sms.outbox");
        if (folder == null) {
            throw new IOException("no SMS outbox folder (compass.sms.outbox)");
        }
        new File(folder).mkdirs();
        String text = message.getAddress() + "\n" + ((TextMessage) message).getPayloadText() + "\n";
        synchronized (Connection.class) {
            File out = new File(folder, System.currentTimeMillis() + "-" + (++sentCount) + ".txt");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(text.getBytes("UTF-8"));
            } finally {
                fos.close();
            }
        }
    }

    public Message receive() throws IOException {
        synchronized (inbox) {
            while (inbox.isEmpty()) {
                if (closed) {
                    throw new InterruptedIOException("connection closed");
                }
                try {
                    inbox.wait(500);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            Message m = (Message) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return m;
        }
    }

    public void setMessageListener(MessageListener l) throws IOException {
        this.listener = l;
        final String folder = System.getProperty("compass.sms.inbox");
        if (l == null || folder == null || poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            public void run() {
                pollInbox(new File(folder, port));
            }
        }, "sms-inbox-" + port);
        poller.setDaemon(true);
        poller.start();
    }

    private void pollInbox(File dir) {
        while (!closed) {
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    try {
                        String text = new String(Files.readAllBytes(files[i].toPath()), "UTF-8").trim();
                        if (files[i].delete()) {
                            incoming(text);
                        }
                    } catch (IOException e) {
                    }
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void close() {
        closed = true;
        if (servers.get(port) == this) {
            servers.remove(port);
        }
    }

    private static final class SmsText implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
