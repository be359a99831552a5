package crypto.digest.impl;

/**
 * SHA-384 (variant 0) or SHA-512 (variant 1) digest state: eight 64-bit chaining words.
 */
public final class Sha512Digest {
    private static final long[] IV_384 = {
            0xcbbb9d5dc1059ed8L, 0x629a292a367cd507L, 0x9159015a3070dd17L, 0x152fecd8f70e5939L,
            0x67332667ffc00b31L, 0x8eb44a8768581511L, 0xdb0c2e0d64f98fa7L, 0x47b5481dbefa4fa4L};
    private static final long[] IV_512 = {
            0x6a09e667f3bcc908L, 0xbb67ae8584caa73bL, 0x3c6ef372fe94f82bL, 0xa54ff53a5f1d36f1L,
            0x510e527fade682d1L, 0x9b05688c2b3e6c1fL, 0x1f83d9abfb41bd6bL, 0x5be0cd19137e2179L};

    private final int variant;
    private final long[] state = new long[8];

    public Sha512Digest(int variant) {
        this.variant = variant;
    }

    /** Back to the variant's initial chaining value. */
    public void reset() {
        System.arraycopy(this.variant == 0 ? IV_384 : IV_512, 0, this.state, 0, 8);
    }
}
