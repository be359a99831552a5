// Stand-in part: the frame format of the pen-SDK stand-in (DPTPSDKWrapper). The vendor's own wire
// format is not available; this one is shared by the stand-in and by a simulated pen.
package cn.com.lorderex.yibijishi.sdk.wrapper

import java.io.ByteArrayOutputStream

/**
 * Frames between app and pen, little-endian: `0xA5 | type u8 | len u16 | payload[len]`.
 * Types below 0x80 come from the pen, types from 0x80 go to the pen.
 */
object PenFrames {
    const val MAGIC = 0xA5

    // pen → app
    const val HELLO = 0x01
    const val PAGE = 0x02
    const val DOWN = 0x03
    const val COORD = 0x04
    const val UP = 0x05
    const val INFO = 0x06
    const val EVENT = 0x07
    const val CMD_RESP = 0x08
    const val DISCONNECT_REQ = 0x09
    const val OTA_RESULT = 0x0A

    // app → pen
    const val GREETING = 0x81
    const val GET_INFO = 0x82
    const val SET_RTC = 0x83
    const val START = 0x84
    const val OTA_BEGIN = 0x85
    const val OTA_CHUNK = 0x86

    /** One decoded frame. */
    class Frame(val type: Int, val payload: ByteArray)

    /** Builds one frame. */
    @JvmStatic
    fun frame(type: Int, payload: ByteArray = ByteArray(0)): ByteArray =
        Writer().u8(MAGIC).u8(type).u16(payload.size).bytes(payload).toByteArray()

    /**
     * Reassembles frames from chunks of any size: bytes before a 0xA5 are skipped, a partial frame
     * waits for the next chunk.
     */
    class Decoder {
        private var buf = ByteArray(0)

        fun feed(chunk: ByteArray): List<Frame> {
            buf += chunk
            val out = ArrayList<Frame>()
            var pos = 0
            while (true) {
                while (pos < buf.size && (buf[pos].toInt() and 0xFF) != MAGIC) pos++
                if (buf.size - pos < 4) break
                val len = (buf[pos + 2].toInt() and 0xFF) or ((buf[pos + 3].toInt() and 0xFF) shl 8)
                if (buf.size - pos - 4 < len) break
                out += Frame(buf[pos + 1].toInt() and 0xFF, buf.copyOfRange(pos + 4, pos + 4 + len))
                pos += 4 + len
            }
            buf = buf.copyOfRange(pos, buf.size)
            return out
        }
    }

    /** Little-endian payload builder. */
    class Writer {
        private val out = ByteArrayOutputStream()
        fun u8(v: Int) = apply { out.write(v and 0xFF) }
        fun u16(v: Int) = apply { u8(v); u8(v shr 8) }
        fun u32(v: Long) = apply { u16((v and 0xFFFF).toInt()); u16(((v shr 16) and 0xFFFF).toInt()) }
        fun bytes(b: ByteArray) = apply { out.write(b) }
        /** A string as `u8 len + bytes`. */
        fun str(b: ByteArray) = apply { u8(b.size); bytes(b) }
        fun toByteArray(): ByteArray = out.toByteArray()
    }

    /** Little-endian payload reader. */
    class Reader(private val b: ByteArray) {
        var pos = 0
            private set
        fun u8(): Int = b[pos++].toInt() and 0xFF
        fun u16(): Int = u8() or (u8() shl 8)
        fun u32(): Long = u16().toLong() or (u16().toLong() shl 16)
        fun bytes(n: Int): ByteArray = b.copyOfRange(pos, pos + n).also { pos += n }
        fun str(): ByteArray = bytes(u8())
        fun rest(): ByteArray = bytes(b.size - pos)
    }
}
