package widget;

/**
 * Marker for the settings helpers that filter values.
 */
public interface ValueFilterContinuation {
}
