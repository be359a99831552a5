package menu;

/**
 * One menu that is showing, in a cascade of menus.
 */
public final class MenuEntry {
    public final MenuNode node;

    public MenuEntry(MenuNode node) {
        this.node = node;
    }
}
