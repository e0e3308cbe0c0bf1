/*
 * Declares only close, which may throw IOException, for connection types to implement.
 */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {

	void close() throws IOException;
}
