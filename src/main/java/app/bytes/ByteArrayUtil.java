package app.bytes;

import java.util.Arrays;

/**
 * Byte-array helpers of the copied key classes in app.key.
 */
public final class ByteArrayUtil {
    private ByteArrayUtil() {
    }

    /** A copy of data, or null for null. */
    public static byte[] copyBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** A hash of the bytes' content (0 for null). */
    public static int contentHash(byte[] data) {
        return Arrays.hashCode(data);
    }
}
