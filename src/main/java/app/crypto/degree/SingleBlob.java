/*
 * Pairs one byte array, passed through ByteArrayUtil.copy, with a DegreeParam given to KeyHolder.
 */
package app.crypto.degree;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class SingleBlob extends KeyHolder {
    public final byte[] data;

    public SingleBlob(DegreeParam params, byte[] data) {
        super(params);
        this.data = ByteArrayUtil.copy(data);
    }
}
