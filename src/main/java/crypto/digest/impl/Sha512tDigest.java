package crypto.digest.impl;

/**
 * Fixed-size Keccak digest of 224, 256, 384 or 512 bits, named "SHA3-" and its size.
 */
public final class Sha512tDigest {
    private final int bits;

    public Sha512tDigest(int bits) {
        if (bits != 224 && bits != 256 && bits != 384 && bits != 512) {
            throw new IllegalArgumentException("'bitLength' " + bits + " not supported for SHA-3");
        }
        this.bits = bits;
    }

    /** flags is the service-purpose code of the caller; it does not change the digest. */
    public Sha512tDigest(int bits, int flags) {
        this(bits);
    }

    public String getAlgorithmName() {
        return "SHA3-" + this.bits;
    }
}
