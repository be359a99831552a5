package app.ble.scan;

public final class ScanEventState extends BindingState {
    /**
     * Stateless singleton. Use instance rather than creating new objects.
     */
    public static final ScanEventState instance;

    static {
        ScanEventState state = new ScanEventState();
        instance = state;
    }
}
