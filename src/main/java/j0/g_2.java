package j0;

/**
 * Something with a lifecycle that observers can be added to.
 */
public interface g_2 {
    Lifecycle getLifecycle();

    /** The lifecycle: {@code a} adds an observer. */
    interface Lifecycle {
        void a(b_2 observer);
    }
}
