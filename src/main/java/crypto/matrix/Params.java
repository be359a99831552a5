/*
 * Mutable sizes filled in by Variant. getByteLength returns blockBits times bitsPerRow over 8, or,
 * when padded, blockBits times (lengthBits/8 minus (blockBits-1)/8), using integer division
 * throughout.
 */
package crypto.matrix;

public final class Params {
    public int lengthBits;
    public int rowBytes;
    public int dimension;
    public int doubled;
    public int blockBits;
    public int bitsPerRow;
    public int mask;
    public Gf2Multiplier field;
    public boolean padded;
    public boolean inverted;

    public final int getByteLength() {
        int i = this.blockBits;
        if (this.padded) {
            return ((this.lengthBits / 8) - ((i - 1) / 8)) * i;
        }
        return i * this.bitsPerRow / 8;
    }
}
