package cn.com.lorderex.yibijishi.canvas.model

/**
 * A stroke as kept in a page file: its closed outline polygon (x, y in stroke units) and the raw
 * points gzip-encoded by `ByteArrayUtil.encodePoints`.
 */
data class StoredStroke(
    val strokeId: Long,
    val bookId: Long,
    val pageId: Int,
    val outlinePoints: List<FloatArray>,
    val rawPointsCompressed: ByteArray?,
    val isComplete: Boolean,
    val timestamp: Long
)
