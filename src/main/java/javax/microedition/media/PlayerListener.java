/*
 * Callback that takes the player, an event name and that event's data.
 */
package javax.microedition.media;

public interface PlayerListener {

	void playerUpdate(Player player, String event, Object eventData);
}
