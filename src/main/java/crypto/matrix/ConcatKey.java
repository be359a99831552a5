/*
 * Key tagged with a Variant that flattens five byte sections into one array at construction.
 */
package crypto.matrix;

import crypto.keys.KeyHolder;

public final class ConcatKey extends KeyHolder {
    public final byte[] combined;

    public ConcatKey(Variant variant, byte[] part1, byte[] part2, byte[] part3, byte[] part4, byte[] part5) {
        super(variant);
        // Each part starts where the previous one ends. For example, lengths 2, 3, 1, 4 and 5 give
        // offsets 0, 2, 5, 6 and 10 in a 15-byte array; a null part throws when its length is
        // read.
        this.combined = new byte[part1.length + part2.length + part3.length + part4.length + part5.length];
        System.arraycopy(part1, 0, this.combined, 0, part1.length);
        int length = part1.length;
        System.arraycopy(part2, 0, this.combined, length, part2.length);
        int length2 = length + part2.length;
        System.arraycopy(part3, 0, this.combined, length2, part3.length);
        int length3 = length2 + part3.length;
        System.arraycopy(part4, 0, this.combined, length3, part4.length);
        System.arraycopy(part5, 0, this.combined, length3 + part4.length, part5.length);
    }
}
