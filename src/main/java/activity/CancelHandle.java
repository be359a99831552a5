package activity;

/**
 * A registration that can be cancelled, such as a back callback added to a dispatcher.
 */
public interface CancelHandle {
    void cancel();
}
