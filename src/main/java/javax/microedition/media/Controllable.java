/*
 * Lets an object hand out controls, either by type name or all at once.
 */
package javax.microedition.media;

public interface Controllable {

	Control getControl(String controlType);

	Control[] getControls();
}
