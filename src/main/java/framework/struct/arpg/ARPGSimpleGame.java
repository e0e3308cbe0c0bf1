/*
 * Engine whose map manager mm is an ARPGMapMananer bound to itself.
 */
package framework.struct.arpg;

import framework.SimpleGame;

public class ARPGSimpleGame extends SimpleGame {

	public ARPGSimpleGame() {
		mm = new ARPGMapMananer(this);
	}
}
