package app.ble.scan;

/**
 * Stateless singleton. Use instance rather than creating new objects.
 */
public final class ReadyState extends ScanState {
    public static final ReadyState instance;

    static {
        ReadyState state = new ReadyState();
        instance = state;
    }
}
