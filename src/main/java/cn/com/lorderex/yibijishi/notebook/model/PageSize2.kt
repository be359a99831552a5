package cn.com.lorderex.yibijishi.notebook.model

/**
 * Physical page format of the canvas area, in millimetres.
 */
enum class PageSize2(@JvmField val width: Float, @JvmField val height: Float) {
    A4(210f, 297f),
    A5(148f, 210f)
}
