package layout

import cn.com.lorderex.yibijishi.notebook.model.PageSize2

/**
 * Maps pen-dot coordinates (stroke units) onto view pixels: screen = (point - offset) * scale.
 * The offset is the notebook's dot origin; pageWidth/pageHeight are the page in stroke units.
 */
data class ViewTransform(
    val pageSize: PageSize2,
    val scale: Float,
    val originX: Int,
    val originY: Int,
    val pageWidth: Float,
    val pageHeight: Float,
    val viewWidthPx: Int,
    val density: Float,
    val fitMode: FitMode = FitMode.FIT_WIDTH
) {
    val offsetX: Float get() = originX.toFloat()
    val offsetY: Float get() = originY.toFloat()
    val translateX: Float get() = offsetX
    val translateY: Float get() = offsetY
    val pageFormat: PageSize2 get() = pageSize

    fun offset(): Pair<Float, Float> = Pair(offsetX, offsetY)

    /** The (x, y) origin this transform was computed from, to recompute it with another width. */
    fun viewSize(): Pair<Int, Int> = Pair(originX, originY)
    fun pixelSize(): Pair<Int, Int> = viewSize()
    fun pageSizeInPixels(): Pair<Int, Int> = viewSize()
    fun viewportSize(): Pair<Int, Int> = viewSize()
}
