/*
 * Key tagged with a Variant, holding bytes passed through ByteArrayUtil.clone.
 */
package crypto.matrix;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class SingleKey extends KeyHolder {
    public final byte[] data;

    public SingleKey(Variant variant, byte[] bytes) {
        super(variant);
        this.data = ByteArrayUtil.clone(bytes);
    }
}
