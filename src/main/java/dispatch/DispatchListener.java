package dispatch;

import android.view.MenuItem;

import menu.MenuNode;
import menu.MenuRequest;

/**
 * Schedules and cancels the delayed showing of a menu under the pointer.
 */
public interface DispatchListener {
    void scheduleShow(MenuNode menu, MenuRequest request);

    void cancelShow(MenuNode menu, MenuItem item);
}
