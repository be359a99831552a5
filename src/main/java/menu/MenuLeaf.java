package menu;

/**
 * A submenu; {@code menu} is the menu it opens from.
 */
public class MenuLeaf extends MenuNode {
    public final MenuNode menu;

    public MenuLeaf(MenuNode menu) {
        this.menu = menu;
    }

    @Override
    public MenuNode getSource() {
        return menu.getSource();
    }
}
