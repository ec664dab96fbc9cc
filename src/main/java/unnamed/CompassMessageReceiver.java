package unnamed;

import compass.ui.YappNav;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

/**
 * Receives one message on the owner's SMS connection.
 * If the message is a location message, we post a Runnable task
 * to the display thread that hands the location on.
 */
final class CompassMessageReceiver implements Runnable {

	/**
	 * SMS interface that receives messages.
	 */
	private final SmsLocationSender owner;

	/**
	 * Obtains a new receiver for the given owner.
	 * @param owner holder of the SMS connection on which messages are received.
	 */
	CompassMessageReceiver(final SmsLocationSender owner) {
		this.owner = owner;
	}

	/**
	 * Receive a message and signal the handler if it is a properly formatted
	 * location message.  The parsing is done in this thread; the result is
	 * handed to the display thread.
	 */
	public void run() {
		try {
			// receive() blocks until a message arrives, and each run handles exactly one message.
			Message msg = SmsLocationSender.getConnection(owner).receive();
			if (msg instanceof TextMessage) {

				TextMessage textMsg = (TextMessage) msg;
				String payload = textMsg.getPayloadText();

				// string format is {header,latitude,longitude,friendlyName}
				float latitude = 0.0F;
				float longitude = 0.0F;     
				int maxCols = 3;
				int tokenIdx = 0;
				int[] cuts = new int[maxCols];

				// count the commas, remember their locations
				for (int n = 0; n < payload.length(); n += 1) {    
					if (payload.charAt(n) == ',') {
						cuts[tokenIdx] = n;
						tokenIdx += 1;

						// Only the first three commas split fields, so the friendly name may
						// itself contain commas.
						if (tokenIdx >= maxCols) break;
					}
				}

				// With fewer than three commas the fields cannot be split, and the message is
				// dropped.
				if (tokenIdx < maxCols) {
					return;
				}

				// the header marks the only message we're looking for.
				String appToken = "VODAFONECOMPASS";
				String header = payload.substring(0, cuts[0]);
				String lat = payload.substring((cuts[0] + 1), cuts[1]);
				String lon = payload.substring((cuts[1] + 1), cuts[2]);
				String fromName = payload.substring((cuts[2] + 1), payload.length());

				// grab the application message part
				int tokenPos = header.indexOf(appToken);
				if (tokenPos != -1) {
					String eventText = header.substring(tokenPos + appToken.length(), header.length());
					int eventId = 0;

					// All three numbers must parse before anything is posted, and any failure
					// drops the message without notice.
					try {
						latitude = Float.parseFloat(lat);
						longitude = Float.parseFloat(lon);
						eventId = Integer.parseInt(eventText);
					} catch (NumberFormatException nfe) {
						return; // malformed lat/lon or ID
					}

					// hand the location to the display thread
					YappNav.display.callSerially(
						new SmsDispatchTask(this, latitude, longitude, textMsg, eventId, fromName)
					);
				}
			}
		} catch (IOException ioe) {
			// ignore reception failure
		} catch (Exception ex) {
			// ignore any other failure
		}
	}

	/**
	 * @return the owner of the given receiver.
	 */
	static SmsLocationSender getOwner(final CompassMessageReceiver receiver) {
		return receiver.owner;
	}
}
