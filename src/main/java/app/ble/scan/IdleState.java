/*
 * Holds the one shared IdleState value, built when the class loads.
 */
package app.ble.scan;

public final class IdleState extends ScanState {
    public static final IdleState instance;

    static {
        IdleState state = new IdleState();
        instance = state;
    }
}
