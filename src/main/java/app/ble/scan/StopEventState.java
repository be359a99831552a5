package app.ble.scan;

public final class StopEventState extends BindingState {
    /**
     * Stateless singleton. Use instance rather than creating new objects.
     */
    public static final StopEventState instance;

    static {
        StopEventState state = new StopEventState();
        instance = state;
    }
}
