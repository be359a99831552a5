package common;

/**
 * Receives the outcome of loading the emoji metadata in the background.
 */
public abstract class ByteArrayUtil {
    /** Called when the metadata could not be loaded. */
    public abstract void onFailed(Throwable throwable);
}
