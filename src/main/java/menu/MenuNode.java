package menu;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A menu. Closing it tells each of its listeners; a close that starts while one is running does
 * nothing.
 */
public class MenuNode {
    public final CopyOnWriteArrayList<MenuStateListener> listeners = new CopyOnWriteArrayList<>();

    private boolean closing;

    /** The root menu: this menu itself; a submenu answers its parent's root. */
    public MenuNode getSource() {
        return this;
    }

    public void close(boolean closeAll) {
        if (closing) {
            return;
        }
        closing = true;
        for (MenuStateListener listener : listeners) {
            listener.onCloseMenu(this, closeAll);
        }
        closing = false;
    }
}
