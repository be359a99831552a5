package app.util

import app.geometry.Point3D
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.zip.GZIPOutputStream

/**
 * Byte helpers for stored strokes.
 */
object ByteArrayUtil {
    /**
     * gzip of a 4-byte big-endian point count, then x, y, z of each point as 8-byte big-endian
     * doubles.
     */
    fun encodePoints(points: List<Point3D>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(GZIPOutputStream(bytes)).use { out ->
            out.writeInt(points.size)
            for (p in points) {
                out.writeDouble(p.xCoord)
                out.writeDouble(p.yCoord)
                out.writeDouble(p.zCoord)
            }
        }
        return bytes.toByteArray()
    }

    /** The first 8 bytes as a big-endian double. */
    fun toDouble(bytes: ByteArray): Double = ByteBuffer.wrap(bytes, 0, 8).double

    /** Copies all of [input] into [output]. */
    fun copyStream(input: java.io.InputStream, output: java.io.OutputStream) {
        input.copyTo(output)
    }
}
