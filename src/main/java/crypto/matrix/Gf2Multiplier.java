/*
 * Arithmetic in GF(2^12) and GF(2^13), with each element stored in a short and bit k holding the
 * coefficient of x^k. Each method first forms a carry-less product or power. It then folds bits at
 * or above the degree back down with the field polynomial and masks the result to degree bits.
 * spread reduces by the degree-12 rule, while compress, multiplyTwo and multiplyThree use the
 * degree-13 rule. Inputs must lie in 0 to 2^degree - 1.
 */
package crypto.matrix;

public final class Gf2Multiplier {
    public final int mode;
    public final int degree;
    public final int mask;

    public Gf2Multiplier(int i, int i2) {
        this.mode = i2;
        this.degree = i;
        // Keeps the low degree bits; degree 13 gives 8191.
        this.mask = (1 << i) - 1;
    }

    // Mode 0 reduces modulo x^12 + x^3 + 1, other modes modulo x^13 + x^4 + x^3 + x + 1.
    public final short multiply(short a, short b) {
        switch (this.mode) {
            case 0:
                // Multiplying a by the isolated bit b & 2^k is a shift of a, and XOR adds without
                // carries.
                int i = (b & 1) * a;
                for (int i2 = 1; i2 < this.degree; i2++) {
                    i ^= (b & (1 << i2)) * a;
                }
                // Folded bits stay set until the final mask drops them. Example: a = 2048, b = 2
                // gives 4096; the second fold adds 1 and 8, so the result is 9.
                int i3 = 0x7fc000 & i;
                int i4 = i ^ ((i3 >> 12) ^ (i3 >> 9));
                int i5 = i4 & 12288;
                return (short) (((1 << this.degree) - 1) & (i4 ^ ((i5 >> 12) ^ (i5 >> 9))));
            default:
                long lhs = a;
                long rhs = b;
                long product = (rhs & 1L) * lhs;
                for (int i6 = 1; i6 < this.degree; i6++) {
                    product ^= (rhs & (1 << i6)) * lhs;
                }
                // Example: a = 4096, b = 2 gives 8192; the carry fold adds 1, 2, 8 and 16, so the
                // result is 27.
                long high = 0x1ff0000L & product;
                long folded = (product ^ (((high >> 13) ^ (((high >> 9) ^ (high >> 10)) ^ (high >> 12)))));
                long carry = folded & 57344L;
                return (short) (int) ((folded ^ ((((carry >> 10) ^ (carry >> 9)) ^ (carry >> 12)) ^ (carry >> 13))) & this.mask);
        }
    }

    // Squares an element of the degree-12 field by interleaving zero bits, then reduces.
    public short spread(short s) {
        int[] masks = {1431655765, 858993459, 252645135, 16711935};
        int i = (s | (s << 8)) & masks[3];
        int i2 = (i | (i << 4)) & masks[2];
        int i3 = (i2 | (i2 << 2)) & masks[1];
        int i4 = (i3 | (i3 << 1)) & masks[0];
        int i5 = 0x7fc000 & i4;
        int i6 = i4 ^ (i5 >> 9) ^ (i5 >> 12);
        int i7 = i6 & 12288;
        return (short) ((i6 ^ (i7 >> 9) ^ (i7 >> 12)) & ((1 << this.degree) - 1));
    }

    // Raises an element of the degree-13 field to the eighth power by spreading its bits, then reduces.
    public short compress(short s) {
        long[] masks = {1229782938247303441L, 217020518514230019L, 4222189076152335L, 1095216660735L};
        long[] reductionMasks = {561850441793536L, 1097364144128L, 2143289344L, 4186112L};
        long value = s;
        // These steps move input bit j to bit 4j; for example, 2 becomes 16.
        long spread1 = (value | (value << 24)) & masks[3];
        long spread2 = (spread1 | (spread1 << 12)) & masks[2];
        long spread3 = (spread2 | (spread2 << 6)) & masks[1];
        long spread4 = (spread3 | (spread3 << 3)) & masks[0];
        // A fold lowers a bit by at least 9, so 9-bit bands are cleared from the top down.
        for (int i = 0; i < 4; i++) {
            long top = reductionMasks[i] & spread4;
            spread4 ^= (top >> 13) ^ ((top >> 9) ^ (top >> 10) ^ (top >> 12));
        }
        return (short) (int) (this.mask & spread4);
    }

    public short multiplyTwo(short a, short b) {
        long[] reductionMasks = {2301339409586323456L, 4494803534348288L, 8778913153024L, 17146314752L, 33423360L, 122880L};
        long lhs = a;
        long rhs = b;
        // The shifted copy lets each masked multiply take two bits of a that sit far enough apart
        // that their partial products never overlap. The trailing shifts place bit i of a at 4i,
        // so the result is b times a^4; for example, a = 2, b = 1 gives 16.
        long spread = lhs ^ lhs << 21;
        long product = rhs * (spread & 0x200000020L) << 15 ^ ((rhs << 18) * (0x40L & lhs) ^ (0x10000001L & spread) * rhs
                ^ (0x20000002L & spread) * rhs << 3 ^ (0x40000004L & spread) * rhs << 6 ^ (0x80000008L & spread) * rhs << 9
                ^ (0x100000010L & spread) * rhs << 12);
        for (int i = 0; i < 6; i++) {
            long top = reductionMasks[i] & product;
            product ^= (top >> 13) ^ ((top >> 9) ^ (top >> 10) ^ (top >> 12));
        }
        return (short) (int) (product & this.mask);
    }

    public short multiplyThree(short a, short b) {
        long[] reductionMasks = {137170518016L, 267911168L, 516096L};
        long lhs = a;
        long rhs = b;
        // Same scheme with a 7-bit copy, placing bit i of a at 2i to give b times a^2; for
        // example, a = 2, b = 1 gives 4.
        long spread = lhs ^ lhs << 7;
        long product = rhs * (spread & 0x80020L) << 5 ^ ((rhs << 6) * (0x40L & lhs) ^ (0x4001L & spread) * rhs
                ^ (0x8002L & spread) * rhs << 1 ^ (0x10004L & spread) * rhs << 2 ^ (0x20008L & spread) * rhs << 3
                ^ (0x40010L & spread) * rhs << 4);
        for (int i = 0; i < 3; i++) {
            long top = reductionMasks[i] & product;
            product ^= (top >> 13) ^ ((top >> 9) ^ (top >> 10) ^ (top >> 12));
        }
        return (short) (int) (product & this.mask);
    }
}
