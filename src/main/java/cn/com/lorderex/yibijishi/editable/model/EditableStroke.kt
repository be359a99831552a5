/*
 * Holds one ink stroke as flat primitive arrays: the outline as x,y pairs, the raw points as three
 * doubles each, and a bounding box over the outline. fromStoredData packs a list of points into
 * the flat outline and derives the bounds through computeBounds, so strokes built that way carry a
 * box that matches their outline. Equality compares array contents, and the hash uses a subset of
 * the fields that equals checks.
 */
package cn.com.lorderex.yibijishi.editable.model

/**
 * 笔迹数据
 *
 * 外包点线（outline）：扁平存放的二维点
 * 原始数据（rawStroke）：原始点列，每点三个值
 * bounds：基于 outline 点计算的紧包围盒 [minX, minY, maxX, maxY]
 */
data class EditableStroke(
    val id: Long = 0,
    /** 外包点线：[x0,y0, x1,y1, ...] */
    val outlineFlat: FloatArray = floatArrayOf(),
    /** 原始点列：每点三个值 */
    val rawFlat: DoubleArray = doubleArrayOf(),
    /** 包围盒（基于 outline 点计算）：[minX, minY, maxX, maxY] */
    val bounds: FloatArray = floatArrayOf(0f, 0f, 0f, 0f),
    val color: Long = 0xFF000000,
    val strokeSize: Float = 16f,
    val thinning: Float = 0.5f,
    val smoothing: Float = 0.5f,
    val timestamp: Long = System.currentTimeMillis(),
) {

    // FloatArray/DoubleArray 需要自定义 equals/hashCode（data class 默认不处理 array）
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditableStroke) return false
        return id == other.id &&
                timestamp == other.timestamp &&
                color == other.color &&
                strokeSize == other.strokeSize &&
                thinning == other.thinning &&
                smoothing == other.smoothing &&
                outlineFlat.contentEquals(other.outlineFlat) &&
                rawFlat.contentEquals(other.rawFlat) &&
                bounds.contentEquals(other.bounds)
    }

    /**
     * Hashes only id, the two point arrays and color; each of these is also compared in equals, so
     * equal strokes get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + outlineFlat.contentHashCode()
        result = 31 * result + rawFlat.contentHashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    /** 外包点数量 */
    val outlinePointCount: Int get() = outlineFlat.size / 2

    /** 原始点数量 */
    val rawPointCount: Int get() = rawFlat.size / 3

    companion object {
        /**
         * 基于 outline 点计算紧包围盒 [minX, minY, maxX, maxY]
         */
        fun computeBounds(outlineFlat: FloatArray): FloatArray {
            // Fewer than two values cannot form a point, so an empty array returns [0, 0, 0, 0] at
            // once.
            if (outlineFlat.size < 2) return floatArrayOf(0f, 0f, 0f, 0f)
            var minX = Float.MAX_VALUE
            var minY = Float.MAX_VALUE
            // Uses -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float, not
            // the lowest.
            var maxX = -Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE
            for (i in outlineFlat.indices step 2) {
                val x = outlineFlat[i]
                val y = outlineFlat[i + 1]
                // 过滤无效点
                if (x !in 0f..100_000f || y !in 0f..100_000f) continue
                if (x < minX) minX = x
                if (y < minY) minY = y
                if (x > maxX) maxX = x
                if (y > maxY) maxY = y
            }
            // 没有有效点时返回零包围盒
            if (minX == Float.MAX_VALUE) return floatArrayOf(0f, 0f, 0f, 0f)
            return floatArrayOf(minX, minY, maxX, maxY)
        }

        /**
         * 创建 EditableStroke 时自动计算 bounds
         */
        fun fromStoredData(
            id: Long,
            outlinePoints: List<FloatArray>,
            rawFlat: DoubleArray,
            color: Long,
            strokeSize: Float,
            thinning: Float,
            smoothing: Float,
            timestamp: Long,
        ): EditableStroke {
            // Only the first two values of each entry are read, so every entry needs at least two
            // elements.
            val outlineFlat = FloatArray(outlinePoints.size * 2)
            outlinePoints.forEachIndexed { i, pt ->
                outlineFlat[i * 2] = pt[0]
                outlineFlat[i * 2 + 1] = pt[1]
            }
            // The bounds come from the packed outline and are never taken from the caller.
            val bounds = computeBounds(outlineFlat)
            return EditableStroke(
                id = id,
                outlineFlat = outlineFlat,
                rawFlat = rawFlat,
                bounds = bounds,
                color = color,
                strokeSize = strokeSize,
                thinning = thinning,
                smoothing = smoothing,
                timestamp = timestamp,
            )
        }
    }
}
