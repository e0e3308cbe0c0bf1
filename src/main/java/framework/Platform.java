package framework;

/**
 * 平台接口: what the engine asks of the device it runs on.
 */
public interface Platform {

	/** Ends the game loop; the platform then quits its MIDlet. */
	public void exit();
}
