package z1;

import java.util.Arrays;
import java.util.List;

/**
 * Array helpers.
 */
public final class q_2 {
    private q_2() {
    }

    /** A fixed-size list view of the array. */
    public static List H(Object[] array) {
        return Arrays.asList(array);
    }
}
