/*
 * Key made of three mutable byte sections; getEncoded joins head, middle and tail in that order.
 */
package crypto.keys;

import util.ByteArrayUtil;

public final class PackedKey extends KeyHolder {
    public byte[] head;
    public byte[] middle;
    public byte[] tail;

    public final byte[] getEncoded() {
        return ByteArrayUtil.concatenate(ByteArrayUtil.concatenate(this.head, this.middle), this.tail);
    }

    public PackedKey(Object obj) {
        super(obj);
    }
}
