package crypto.digest.impl;

import java.util.Arrays;

/**
 * MD5 digest state: four chaining words and the block's word buffer.
 */
public final class Md5Digest {
    private static final int[] IV = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};

    private final int[] state = new int[4];
    /** One 512-bit block as 16 words. */
    public int[] wordBuffer;

    /** Back to the initial chaining value with an empty block. */
    public void reset() {
        System.arraycopy(IV, 0, this.state, 0, IV.length);
        if (this.wordBuffer != null) {
            Arrays.fill(this.wordBuffer, 0);
        }
    }
}
