package app.crypto.keys;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class KeyShares extends KeyHolder {
    public final byte[] firstHalf;

    public final byte[] secondHalf;

    /**
     * Encoded must be non-null with at least 32 bytes, else the split bound goes negative; 80
     * bytes split into 48 and 32.
     */
    public KeyShares(SuiteId suite, byte[] encoded) {
        super(suite);
        // The last 32 bytes of the encoding form the second part, everything before them the first.
        this.firstHalf = ByteArrayUtil.copyOfRange(encoded, 0, encoded.length - 32);
        this.secondHalf = ByteArrayUtil.copyOfRange(encoded, encoded.length - 32, encoded.length);
    }

    public KeyShares(SuiteId suite, byte[] firstHalf, byte[] secondHalf) {
        super(suite);
        this.firstHalf = ByteArrayUtil.copy(firstHalf);
        this.secondHalf = ByteArrayUtil.copy(secondHalf);
    }
}
