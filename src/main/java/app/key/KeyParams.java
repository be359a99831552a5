/*
 * Key of three BigIntegers plus a ByteKey; equals and hashCode use only the three integers, so two
 * instances differing only in byteKey are equal and hash alike.
 */
package app.key;

import java.math.BigInteger;

/**
 * 主 Key
 *
 */
public final class KeyParams {

    /** 第一个整数 */
    public final BigInteger first;

    /** 第二个整数 */
    public final BigInteger second;

    /** 第三个整数 */
    public final BigInteger third;

    /** 字节 Key */
    public final ByteKey byteKey;

    /**
     * Arguments arrive as third, second, first, the reverse of the field order, so callers must
     * pass the third integer first.
     */
    public KeyParams(BigInteger third, BigInteger second, BigInteger first, ByteKey byteKey) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.byteKey = byteKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyParams)) return false;
        KeyParams key = (KeyParams) obj;
        return key.third.equals(this.third) && key.second.equals(this.second) && key.first.equals(this.first);
    }

    @Override
    public final int hashCode() {
        return this.third.hashCode()
                ^ this.second.hashCode()
                ^ this.first.hashCode();
    }
}
