package geometry

import cn.com.lorderex.yibijishi.editable.model.EditableStroke

/**
 * Exact test after the index's bounds test: ids of the strokes with at least one outline point
 * inside the rectangle (edges included).
 */
fun filterStrokesInRect(strokes: List<EditableStroke>, l: Float, t: Float, r: Float, b: Float): Set<Long> {
    val result = LinkedHashSet<Long>()
    for (stroke in strokes) {
        val pts = stroke.outlineFlat
        var i = 0
        while (i + 1 < pts.size) {
            val x = pts[i]
            val y = pts[i + 1]
            if (x in l..r && y in t..b) {
                result.add(stroke.id)
                break
            }
            i += 2
        }
    }
    return result
}
