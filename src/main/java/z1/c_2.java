package z1;

/**
 * Index checks of the copied collections.
 */
public final class c_2 {
    private c_2() {
    }

    /** Throws IndexOutOfBoundsException unless 0 <= index < size. */
    public static void b(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
