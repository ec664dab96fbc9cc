/*
 * Carries one location parsed from an SMS on the receiving thread to the display thread, where run
 * passes it to the route manager reached through the receiver's owner.
 */
package unnamed;

import javax.wireless.messaging.TextMessage;

/**
 * Runnable that passes a received location to the message handler.
 */
final class SmsDispatchTask implements Runnable {

    /**
     * The receiver passes the parsed latitude as x and the longitude as y.
     */
    private final float x;
    private final float y;
    private final TextMessage message;
    /**
     * number is the event id read after the header token; text is the name after the last comma.
     */
    private final int number;
    private final String text;

    /**
      * Receiver which ultimately owns the message handler.
      */
    private final CompassMessageReceiver receiver;

    SmsDispatchTask(final CompassMessageReceiver receiver,
    			    final float x,
    			    final float y,
					final TextMessage message,
					final int number,
					final String text) {

        this.receiver = receiver;
        this.x = x;
        this.y = y;
        this.message = message;
        this.number = number;
        this.text = text;
    }

    public void run() {
		SmsLocationSender.getRouteManager(CompassMessageReceiver.getOwner(receiver))
			.onSharedLocation(x, y, message.getAddress(), number, text);
    }

}
