package app.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries by name; an unknown name gives null.
 */
public final class BoxDirectory {
    public final Map<String, ScreenBoxContent> boxes = new HashMap<>();

    public ScreenBoxContent findBox(String name) {
        return boxes.get(name);
    }
}
