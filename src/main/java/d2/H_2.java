package d2;

import java.util.Arrays;

import b2.g_2;

/**
 * Descriptor hashing.
 */
public final class H_2 {
    private H_2() {
    }

    /**
     * Hash of a descriptor from its serial name, its type parameters and its element names.
     */
    public static int d(Object descriptor, Object[] typeParams) {
        g_2 built = (g_2) descriptor;
        int result = built.a.hashCode();
        result = 31 * result + Arrays.hashCode(typeParams);
        int namesHash = 1;
        for (String name : built.d) {
            namesHash = 31 * namesHash + name.hashCode();
        }
        return 31 * result + namesHash;
    }
}
