/*
 * Base message type that carries an address, which can be read and set.
 */
package javax.wireless.messaging;

public interface Message {

	String getAddress();

	void setAddress(String addr);
}
