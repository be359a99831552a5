/*
 * Key tagged with an Algorithm and split into a head and a tail. One constructor cuts an encoded
 * array at byte 32; the other takes both halves separately.
 */
package crypto.params2;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class Pair extends KeyHolder {
    public final byte[] head;
    public final byte[] tail;

    public Pair(Algorithm algorithm, byte[] encoded) {
        super(algorithm);
        this.head = ByteArrayUtil.copyOfRange(encoded, 0, 32);
        this.tail = ByteArrayUtil.copyOfRange(encoded, 32, encoded.length);
    }

    public Pair(Algorithm algorithm, byte[] head, byte[] tail) {
        super(algorithm);
        this.head = ByteArrayUtil.clone(head);
        this.tail = ByteArrayUtil.clone(tail);
    }
}
