package app.files;

/**
 * The order of a {@link FileWalk}: each directory before its contents, or after them.
 */
public enum CodeKeyboardActions {
    TOP_DOWN,
    BOTTOM_UP
}
