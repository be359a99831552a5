package app.util.hex

/**
 * Hex text for byte arrays: upper-case pairs, space-separated for display (callers turn the spaces
 * into colons for MAC addresses), plain for logs and addresses.
 */
object HexCodec {
    @JvmField
    val HEX_CHARS: CharArray = "0123456789ABCDEF".toCharArray()

    /** Parses hex text (whitespace ignored) into bytes; throws on an odd length or a non-hex digit. */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        val s = hex.filterNot { it.isWhitespace() }
        require(s.length % 2 == 0) { "Odd hex length: ${s.length}" }
        return ByteArray(s.length / 2) { i ->
            val hi = Character.digit(s[2 * i], 16)
            val lo = Character.digit(s[2 * i + 1], 16)
            require(hi >= 0 && lo >= 0) { "Not a hex digit in: $hex" }
            ((hi shl 4) or lo).toByte()
        }
    }

    /** Same as [hexToBytes]. */
    @JvmStatic
    fun fromHexString(hex: String): ByteArray = hexToBytes(hex)

    /** "A1B2…" without separators. */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xFF
            out.append(HEX_CHARS[v ushr 4]).append(HEX_CHARS[v and 0x0F])
        }
        return out.toString()
    }

    /** "A1 B2 …", one space between bytes. */
    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 3)
        for ((i, b) in bytes.withIndex()) {
            if (i > 0) out.append(' ')
            val v = b.toInt() and 0xFF
            out.append(HEX_CHARS[v ushr 4]).append(HEX_CHARS[v and 0x0F])
        }
        return out.toString()
    }

    /** Same as [toHexString]. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = toHexString(bytes)
}
