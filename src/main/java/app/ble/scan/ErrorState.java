/*
 * Holds the one shared ErrorState value, built when the class loads.
 */
package app.ble.scan;

public final class ErrorState extends ScanState {
    public static final ErrorState instance;

    static {
        ErrorState state = new ErrorState();
        instance = state;
    }
}
