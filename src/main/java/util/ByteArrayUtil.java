package util;

import java.util.Arrays;

/**
 * Byte-array helpers of the copied key classes; each takes and gives null for null.
 */
public class ByteArrayUtil {
    public static byte[] clone(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** Same as {@link #clone(byte[])}. */
    public static byte[] copy(byte[] data) {
        return clone(data);
    }

    /** Bytes from (inclusive) to to (exclusive); see {@link Arrays#copyOfRange(byte[], int, int)}. */
    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return data == null ? null : Arrays.copyOfRange(data, from, to);
    }

    /** a followed by b; a copy of the other when one of them is null. */
    public static byte[] concatenate(byte[] a, byte[] b) {
        if (a == null) {
            return clone(b);
        }
        if (b == null) {
            return clone(a);
        }
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
