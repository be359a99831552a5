package crypto.digest.impl;

import java.util.Arrays;

/**
 * SHA-1 digest state: five chaining words and the 80-word message schedule.
 */
public final class Sha1Digest {
    private static final int[] IV = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0};

    private final int[] state = new int[5];
    public int[] wordBuffer;

    /** Back to the initial chaining value with an empty schedule. */
    public void reset() {
        System.arraycopy(IV, 0, this.state, 0, IV.length);
        if (this.wordBuffer != null) {
            Arrays.fill(this.wordBuffer, 0);
        }
    }
}
