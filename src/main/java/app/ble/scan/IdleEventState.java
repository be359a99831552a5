/*
 * Holds the one shared IdleEventState, a BindingState, built at class load.
 */
package app.ble.scan;

public final class IdleEventState extends BindingState {
    public static final IdleEventState instance;

    static {
        IdleEventState state = new IdleEventState();
        instance = state;
    }
}
