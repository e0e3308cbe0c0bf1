/*
 * Marker type with no members; Controllable.getControl returns it.
 */
package javax.microedition.media;

public interface Control {
}
