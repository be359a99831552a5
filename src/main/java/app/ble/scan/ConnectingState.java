/*
 * Holds the one shared ConnectingState value, built when the class loads.
 */
package app.ble.scan;

public final class ConnectingState extends ScanState {
    public static final ConnectingState instance;

    static {
        ConnectingState state = new ConnectingState();
        instance = state;
    }
}
