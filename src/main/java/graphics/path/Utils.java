package graphics.path;

public abstract class Utils {
    /**
     * For zero, throw null raises a NullPointerException instead of returning -1.
     */
    public static int decrement(int i) {
        if (i != 0) {
            return i - 1;
        }
        // Zero is not a valid value here.
        throw null;
    }
}
