/*
 * Ten fixed parameter sets, each given as field degree, length in bits and rowBytes, with and
 * without the inverted flag. The constructor derives one Params per Variant, so keys tagged with
 * the same Variant share it.
 */
package crypto.matrix;

public final class Variant {
    public static final Variant SET_12_3488 = new Variant(12, 3488, 64, false);
    public static final Variant SET_12_3488_T = new Variant(12, 3488, 64, true);
    public static final Variant SET_13_4608 = new Variant(13, 4608, 96, false);
    public static final Variant SET_13_4608_T = new Variant(13, 4608, 96, true);
    public static final Variant SET_13_6688 = new Variant(13, 6688, 128, false);
    public static final Variant SET_13_6688_T = new Variant(13, 6688, 128, true);
    public static final Variant SET_13_6960 = new Variant(13, 6960, 119, false);
    public static final Variant SET_13_6960_T = new Variant(13, 6960, 119, true);
    public static final Variant SET_13_8192 = new Variant(13, 8192, 128, false);
    public static final Variant SET_13_8192_T = new Variant(13, 8192, 128, true);
    public final int rowBytes;
    public final Params params;

    public Variant(int i, int i2, int i3, boolean inverted) {
        this.rowBytes = i3;
        Params params = new Params();
        params.inverted = inverted;
        params.lengthBits = i2;
        params.rowBytes = i3;
        params.dimension = i;
        params.doubled = i3 * 2;
        // blockBits is degree times rowBytes and bitsPerRow is the rest of lengthBits; for
        // example, 12, 3488, 64 gives 768 and 2720.
        int dimension = i * i3;
        int i4 = i2 - dimension;
        params.blockBits = dimension;
        params.bitsPerRow = i4;
        params.mask = (1 << i) - 1;
        // Degree 12 gets mode 0; any other degree gets mode 1.
        params.field = i == 12 ? new Gf2Multiplier(i, 0) : new Gf2Multiplier(i, 1);
        // Among the constants only 119 is not a multiple of 8, so only the two 6960 sets are
        // padded.
        params.padded = i3 % 8 != 0;
        this.params = params;
    }
}
