package keys;

/**
 * Sizes of a hash-based public key: how many key parts it has and the byte length of each.
 */
public final class KeyParams {
    public final int keyCount;

    public final int keyLength;

    public KeyParams(int keyCount, int keyLength) {
        this.keyCount = keyCount;
        this.keyLength = keyLength;
    }
}
