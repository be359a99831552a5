/*
 * Holds six fixed int arrays of attribute ids, filled once in the static initializer. The values
 * in each array are in ascending order, and some values appear in more than one array.
 */
package ui.attrs;

public abstract class StyleableIds {
    public static final int[] colorAttrs;
    public static final int[] dimenAttrs;
    public static final int[] iconAttrs;
    public static final int[] layoutAttrs;
    public static final int[] styleAttrs;
    public static final int[] textAttrs;

    static {
        // colorAttrs gets five ids; its first value matches the first value of layoutAttrs.
        int[] iArray1 = new int[0x5];
        iArray1[0] = 0x10101A5;
        iArray1[1] = 0x101031F;
        iArray1[0x2] = 0x1010647;
        iArray1[0x3] = 0x7F03002A;
        iArray1[0x4] = 0x7F0300A7;
        colorAttrs = iArray1;
        // dimenAttrs holds eight ids that each step up by one from the last.
        int[] iArray2 = new int[0x8];
        iArray2[0] = 0x7F030086;
        iArray2[1] = 0x7F030087;
        iArray2[0x2] = 0x7F030088;
        iArray2[0x3] = 0x7F030089;
        iArray2[0x4] = 0x7F03008A;
        iArray2[0x5] = 0x7F03008B;
        iArray2[0x6] = 0x7F03008C;
        iArray2[0x7] = 0x7F03008D;
        dimenAttrs = iArray2;
        // textAttrs holds ten ids in ascending order, the framework-range values coming before the
        // rest.
        int[] iArray3 = new int[0xA];
        iArray3[0] = 0x1010532;
        iArray3[1] = 0x1010533;
        iArray3[0x2] = 0x101053F;
        iArray3[0x3] = 0x101056F;
        iArray3[0x4] = 0x1010570;
        iArray3[0x5] = 0x7F030084;
        iArray3[0x6] = 0x7F03008E;
        iArray3[0x7] = 0x7F03008F;
        iArray3[0x8] = 0x7F030090;
        iArray3[0x9] = 0x7F03012C;
        textAttrs = iArray3;
        // All three iconAttrs values appear elsewhere: the first two in dimenAttrs and the last in
        // textAttrs.
        int[] iArray4 = new int[0x3];
        iArray4[0] = 0x7F03008C;
        iArray4[1] = 0x7F03008D;
        iArray4[0x2] = 0x7F03008F;
        iconAttrs = iArray4;
        // styleAttrs is the longest array, with twelve ids.
        int[] iArray5 = new int[0xC];
        iArray5[0] = 0x101019D;
        iArray5[1] = 0x101019E;
        iArray5[0x2] = 0x10101A1;
        iArray5[0x3] = 0x10101A2;
        iArray5[0x4] = 0x10101A3;
        iArray5[0x5] = 0x10101A4;
        iArray5[0x6] = 0x1010201;
        iArray5[0x7] = 0x101020B;
        iArray5[0x8] = 0x1010510;
        iArray5[0x9] = 0x1010511;
        iArray5[0xA] = 0x1010512;
        iArray5[0xB] = 0x1010513;
        styleAttrs = iArray5;
        int[] iArray6 = new int[0x2];
        iArray6[0] = 0x10101A5;
        iArray6[1] = 0x1010514;
        layoutAttrs = iArray6;
    }
}
