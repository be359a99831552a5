package crypto.digest.impl;

/**
 * Keccak extendable-output digest of security strength 128 or 256, named "SHAKE" and its
 * strength.
 */
public final class ShakeDigest {
    private final int bits;

    public ShakeDigest(int bits) {
        if (bits != 128 && bits != 256) {
            throw new IllegalArgumentException("'bitStrength' " + bits + " not supported for SHAKE");
        }
        this.bits = bits;
    }

    /** flags is the service-purpose code of the caller; it does not change the digest. */
    public ShakeDigest(int bits, int flags) {
        this(bits);
    }

    public String getAlgorithmName() {
        return "SHAKE" + this.bits;
    }
}
