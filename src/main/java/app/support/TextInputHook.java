package app.support;

/**
 * Marker for helpers that act on text input (keyboard show/hide, focus).
 */
public interface TextInputHook {
}
