package androidx.core.view;

import app.support.ConfigHelper;

import menu.MenuEntry;
import menu.MenuNode;
import menu.MenuRequest;

/**
 * Delayed submenu show of a menu cascade: closes the menu that showed after {@code menu} (if
 * any) so that the hovered item's submenu can take its place.
 */
public final class G_2 implements Runnable {
    public final ConfigHelper helper;

    public final MenuEntry next;

    public final MenuRequest item;

    public final MenuNode menu;

    public G_2(ConfigHelper helper, MenuEntry next, MenuRequest item, MenuNode menu) {
        this.helper = helper;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.node.close(false);
        }
    }
}
