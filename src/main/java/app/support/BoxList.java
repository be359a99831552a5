package app.support;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries in order; asking past the last one is an end of input.
 */
public final class BoxList {
    public final List<ScreenBoxContent> boxes = new ArrayList<>();

    public ScreenBoxContent getBox(int index) throws EOFException {
        if (index < 0 || index >= boxes.size()) {
            throw new EOFException("no entry " + index + " of " + boxes.size());
        }
        return boxes.get(index);
    }
}
