/*
 * Sends one prepared text message over the given connection and reports either the success text or
 * the failure text with the exception through SmsLocationSender.showError. The connection is
 * closed in every case.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable
{
private final MessageConnection connection;
private final TextMessage message;
private final SmsLocationSender owner;
SmsSender(final SmsLocationSender owner, final MessageConnection connection, final TextMessage message) {
this.owner = owner;
this.connection = connection;
this.message = message;
}
public final void run() {
try {
this.connection.send(this.message);
SmsLocationSender.showError(this.owner, "Share location sent out successfully.");
}
catch (SecurityException ex) {
SmsLocationSender.showError(this.owner, "Share location failed: " + ex.toString());
}
catch (Exception ex2) {
SmsLocationSender.showError(this.owner, "Share location failed: " + ex2.toString());
}
catch (Throwable t2) {
SmsLocationSender.showError(this.owner, "Share location failed: " + t2.toString());
}
finally {
// Errors from close are ignored, so the outcome already reported is left unchanged.
try {
this.connection.close();
}
catch (Exception ex3) {
}
}
}
}
