package menu;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A cascade of menus: the handler that delays submenu showing, and the showing menus in order
 * ({@link MenuEntry} elements).
 */
public final class MenuHost {
    public final Handler handler;

    public final ArrayList entries = new ArrayList();

    public MenuHost(Handler handler) {
        this.handler = handler;
    }
}
