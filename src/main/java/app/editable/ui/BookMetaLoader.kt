package app.editable.ui

/**
 * Page-geometry helper of the editable strokes.
 */
class BookMetaLoader {
    companion object {
        /**
         * Maps a page point: scale by ([sx], [sy]) about the pivot ([px], [py]), rotate by
         * [angle] radians about the pivot, then shift by ([tx], [ty]).
         */
        @JvmStatic
        fun transformPoint(px: Double, py: Double, sx: Double, sy: Double, angle: Double, tx: Double, ty: Double, x: Double, y: Double): Pair<Double, Double> {
            val dx = (x - px) * sx
            val dy = (y - py) * sy
            val cos = kotlin.math.cos(angle)
            val sin = kotlin.math.sin(angle)
            return Pair(px + dx * cos - dy * sin + tx, py + dy * cos + dx * sin + ty)
        }
    }
}
