/*
 * Checked exception for media calls, with or without a reason text.
 */
package javax.microedition.media;

public class MediaException extends Exception {

	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}
}
