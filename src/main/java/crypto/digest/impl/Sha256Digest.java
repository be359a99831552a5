package crypto.digest.impl;

import java.util.Arrays;

/**
 * SHA-224 (variant 0) or SHA-256 (variant 1) digest state: eight chaining words and the 64-word
 * message schedule.
 */
public final class Sha256Digest {
    private static final int[] IV_224 = {
            0xc1059ed8, 0x367cd507, 0x3070dd17, 0xf70e5939, 0xffc00b31, 0x68581511, 0x64f98fa7, 0xbefa4fa4};
    private static final int[] IV_256 = {
            0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};

    private final int variant;
    private final int[] state = new int[8];
    public int[] wordBuffer;

    public Sha256Digest(int variant) {
        this.variant = variant;
    }

    /** Back to the variant's initial chaining value with an empty schedule. */
    public void reset() {
        System.arraycopy(this.variant == 0 ? IV_224 : IV_256, 0, this.state, 0, 8);
        if (this.wordBuffer != null) {
            Arrays.fill(this.wordBuffer, 0);
        }
    }
}
