package cn.com.lorderex.yibijishi.notebook.model

/**
 * Paper format of a notebook, named as in the book metadata ("A4", "A5"). The width and height are
 * in millimetres; notebookSize is the matching canvas page format.
 */
enum class PageSize(val widthMm: Float, val heightMm: Float) {
    A4(210f, 297f),
    A5(148f, 210f);

    val aspectRatio: Float get() = widthMm / heightMm

    val notebookSize: PageSize2 get() = PageSize2.valueOf(name)
}
