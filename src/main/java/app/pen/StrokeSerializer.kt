/*
 * Writes a list of editable strokes to a stream and reads them back as one binary record. read
 * takes the fields in exactly the order write emits them, so a change to one side must be matched
 * on the other. Each array is preceded by its int length, which read uses to size the array before
 * filling it. read accepts only the current VERSION and rejects anything else with an IOException.
 */
package app.pen

import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Binary codec of an editable page file (`.edt`): a magic number, a version and the stroke
 * count, then per stroke its id, colour, size, thinning, smoothing, timestamp, bounds, outline
 * points (floats) and raw points (doubles).
 */
object StrokeSerializer {
    private const val MAGIC = 0x45445431 // "EDT1"
    private const val VERSION = 1

    fun write(strokes: List<EditableStroke>, out: OutputStream) {
        // The caller keeps ownership of out: the wrapper is flushed but never closed, so the
        // stream stays open afterwards.
        val data = DataOutputStream(out.buffered())
        data.writeInt(MAGIC)
        data.writeInt(VERSION)
        data.writeInt(strokes.size)
        for (s in strokes) {
            data.writeLong(s.id)
            data.writeLong(s.color)
            data.writeFloat(s.strokeSize)
            data.writeFloat(s.thinning)
            data.writeFloat(s.smoothing)
            data.writeLong(s.timestamp)
            data.writeInt(s.bounds.size)
            s.bounds.forEach { data.writeFloat(it) }
            data.writeInt(s.outlineFlat.size)
            s.outlineFlat.forEach { data.writeFloat(it) }
            data.writeInt(s.rawFlat.size)
            s.rawFlat.forEach { data.writeDouble(it) }
        }
        // Without this flush, the tail of the record could stay in the buffer, because the wrapper
        // is never closed.
        data.flush()
    }

    fun read(input: InputStream): List<EditableStroke> {
        // Buffering reads ahead, so bytes after the record in the same stream may be consumed from
        // input.
        val data = DataInputStream(input.buffered())
        if (data.readInt() != MAGIC) throw IOException("not an editable page file")
        val version = data.readInt()
        if (version != VERSION) throw IOException("unknown page file version $version")
        val count = data.readInt()
        // A negative count from damaged data makes the ArrayList constructor throw
        // IllegalArgumentException rather than IOException.
        val strokes = ArrayList<EditableStroke>(count)
        repeat(count) {
            val id = data.readLong()
            val color = data.readLong()
            val strokeSize = data.readFloat()
            val thinning = data.readFloat()
            val smoothing = data.readFloat()
            val timestamp = data.readLong()
            // Each array reads exactly its prefixed number of values in order; a stream cut short
            // throws EOFException.
            val bounds = FloatArray(data.readInt()) { data.readFloat() }
            val outline = FloatArray(data.readInt()) { data.readFloat() }
            val raw = DoubleArray(data.readInt()) { data.readDouble() }
            strokes.add(
                EditableStroke(
                    id = id,
                    outlineFlat = outline,
                    rawFlat = raw,
                    bounds = bounds,
                    color = color,
                    strokeSize = strokeSize,
                    thinning = thinning,
                    smoothing = smoothing,
                    timestamp = timestamp,
                )
            )
        }
        return strokes
    }
}
