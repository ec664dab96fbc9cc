// Stand-in for JSR-120 (javax.wireless.messaging), which MicroEmulator lacks. Opened through
// Connector.open("sms://..."), which MicroEmulator hands to org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    /**
     * Unlike JSR-120, this stub defines no TEXT_MESSAGE constant, so pass "text" itself.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;

    Message receive() throws IOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
