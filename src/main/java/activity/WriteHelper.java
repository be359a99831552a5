package activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Back-press callback base: an enabled flag, the handler to run on a back press, and the handles
 * to cancel when the callback is removed.
 */
public abstract class WriteHelper {
    public boolean enabled;

    public final CopyOnWriteArrayList<CancelHandle> cancellables = new CopyOnWriteArrayList<>();

    public WriteHelper(boolean enabled) {
        this.enabled = enabled;
    }

    /** Runs when the back button is pressed while this callback is enabled. */
    public abstract void onBackPressed();
}
