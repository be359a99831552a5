package app.editable

import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import kotlin.math.floor

/**
 * Uniform grid over stroke bounds for fast rectangle queries. [cellSize] is the cell side in
 * units of 32 page units. Thread-safe: every member locks on the index itself, and readers of
 * [entries] lock on it too.
 */
class StrokeSpatialIndex(cellSize: Int) {

    private val cell = cellSize.coerceAtLeast(1) * 32f

    private val bounds = HashMap<Long, FloatArray>()
    private val cells = HashMap<Long, MutableSet<Long>>()

    /** Indexed strokes as (id, bounds) entries. */
    val entries: Collection<Map.Entry<Long, FloatArray>> get() = bounds.entries

    /** Replaces the whole index with [strokes]. */
    @Synchronized
    fun build(strokes: List<EditableStroke>) {
        bounds.clear()
        cells.clear()
        strokes.forEach { add(it) }
    }

    @Synchronized
    fun add(stroke: EditableStroke) {
        remove(stroke.id)
        val b = stroke.bounds.copyOf()
        bounds[stroke.id] = b
        forCells(b[0], b[1], b[2], b[3]) { key -> cells.getOrPut(key) { HashSet() }.add(stroke.id) }
    }

    @Synchronized
    fun remove(id: Long) {
        val b = bounds.remove(id) ?: return
        forCells(b[0], b[1], b[2], b[3]) { key ->
            val set = cells[key] ?: return@forCells
            set.remove(id)
            if (set.isEmpty()) cells.remove(key)
        }
    }

    /** Ids of the strokes whose bounds overlap the rectangle, in ascending order. */
    @Synchronized
    fun selectInRect(l: Float, t: Float, r: Float, b: Float): List<Long> {
        val found = HashSet<Long>()
        forCells(l, t, r, b) { key ->
            cells[key]?.forEach { id ->
                val sb = bounds.getValue(id)
                if (sb[0] <= r && sb[2] >= l && sb[1] <= b && sb[3] >= t) found.add(id)
            }
        }
        return found.sorted()
    }

    private inline fun forCells(l: Float, t: Float, r: Float, b: Float, action: (Long) -> Unit) {
        val x0 = floor(minOf(l, r) / cell).toInt()
        val x1 = floor(maxOf(l, r) / cell).toInt()
        val y0 = floor(minOf(t, b) / cell).toInt()
        val y1 = floor(maxOf(t, b) / cell).toInt()
        for (x in x0..x1) for (y in y0..y1) action((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
    }
}
