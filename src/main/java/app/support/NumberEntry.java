package app.support;

import java.util.ArrayList;

/**
 * A named setting's numeric values ({@link Number} elements), in file order.
 */
public final class NumberEntry {
    public final ArrayList values = new ArrayList();

    public Number getValue(int index) {
        return (Number) values.get(index);
    }
}
