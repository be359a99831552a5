/*
 * Mutable key of three BigIntegers compared by value; third may be null on either side and two
 * nulls match, while equals reads first and second of the other object directly.
 */
package app.key;

import java.math.BigInteger;

/**
 * Key：三个整数
 *
 */
public final class BigIntegerTriple {

    /** 第一个整数 */
    public BigInteger first;

    /** 第二个整数 */
    public BigInteger second;

    /** 第三个整数 */
    public BigInteger third;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BigIntegerTriple)) return false;
        BigIntegerTriple triple = (BigIntegerTriple) obj;
        if (this.third != null) {
            if (!this.third.equals(triple.third)) {
                return false;
            }
        } else if (triple.third != null) {
            return false;
        }
        return triple.second.equals(this.second) && triple.first.equals(this.first);
    }

    @Override
    public final int hashCode() {
        // XOR of the three hashes, with a null third counting as 0, so a triple whose third is
        // null hashes by first and second alone.
        int result = this.second.hashCode() ^ this.first.hashCode();
        return result ^ (this.third != null ? this.third.hashCode() : 0);
    }
}
