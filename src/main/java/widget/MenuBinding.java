package widget;

import menu.MenuNode;
import menu.MenuStateListener;

/**
 * Ties a root menu to the listener that hears about its closing and its submenus.
 */
public final class MenuBinding {
    public MenuStateListener listener;

    public MenuNode root;
}
