/*
 * Offers a static getPlayer lookup that returns null for every path.
 */
package framework.animation.normal;

public class Animation {
	
    public static Playerr getPlayer(final String path){
		return null;
    }
	
}
