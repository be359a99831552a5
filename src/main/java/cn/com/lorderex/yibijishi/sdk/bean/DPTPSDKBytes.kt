/*
 * Wraps a byte array with a length field, with equality and hashing based on the array contents, a
 * factory that parses hex text, and a hex printable form, both through HexCodec.
 */
package cn.com.lorderex.yibijishi.sdk.bean

import app.util.hex.HexCodec

/**
 * length defaults to data.size but may be given separately; equals and hashCode use both, so
 * arrays with equal bytes and different lengths are not equal.
 */
data class DPTPSDKBytes(
    val data: ByteArray,
    val length: Int = data.size
) {
    companion object {
        fun fromHexString(s: String): DPTPSDKBytes {
            val bytes = HexCodec.fromHexString(s)
            return DPTPSDKBytes(bytes)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DPTPSDKBytes

        if (length != other.length) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + length
        return result
    }

    override fun toString(): String {
        // Prints the placeholder whenever length is 0, even if data still holds bytes.
        if (data.isEmpty() || length == 0) {
            return "DPTPSDKBytes{length=0, data=null}"
        }
        // Prints the whole array in hex, not just the first length bytes.
        return "DPTPSDKBytes{length=$length, data=[${HexCodec.toHexString(data)}]}"
    }
}
