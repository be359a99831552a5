package result;

/**
 * Receives the result of a launched request.
 */
public interface EventCallback {
    void onEvent(Object value);
}
