/*
 * Holds the alternative schemes for one bone group; a player picks one of them by index.
 */
package framework.avatar;

public class Group {
	public Scheme[] schemes;

	public Group() {
	}

}
