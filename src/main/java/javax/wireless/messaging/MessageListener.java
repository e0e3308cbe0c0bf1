/*
 * Callback given the connection on which a message has come in.
 */
package javax.wireless.messaging;

public interface MessageListener {

	void notifyIncomingMessage(MessageConnection conn);
}
