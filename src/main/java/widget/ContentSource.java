package widget;

/**
 * Marker for objects that supply content.
 */
public interface ContentSource {
}
