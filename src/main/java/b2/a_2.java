package b2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the elements of a descriptor under construction; {@code b} holds the element names in
 * order.
 */
public final class a_2 {
    public final String a;

    public final List<String> b = new ArrayList<>();

    public a_2(String serialName) {
        this.a = serialName;
    }
}
