package javax.microedition.lcdui;

/**
 * What a Display shows. Only Canvas is used.
 */
public abstract class Displayable {
	Displayable() {
	}
}
