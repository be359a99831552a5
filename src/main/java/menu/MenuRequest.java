package menu;

/**
 * The menu item whose submenu is to be shown.
 */
public interface MenuRequest {
}
