package menu;

/**
 * Told when a menu closes or a submenu is about to open.
 */
public interface MenuStateListener {
    void onCloseMenu(MenuNode menu, boolean closeAll);

    /** Returns true if it handled the opening of {@code subMenu}. */
    boolean onOpenSubMenu(MenuNode subMenu);
}
