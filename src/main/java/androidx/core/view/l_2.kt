package androidx.core.view

/**
 * Listener of a list's scroll position: the limit reached and the progress between the first and
 * last item (renamed name kept for its implementer).
 */
interface l_2 {
    fun onScrollLimit(firstItemOffset: Int, lastItemEdgeOffset: Int, visibleThreshold: Int, loadingAllPages: Boolean)

    fun onScrollProgress(firstItemOffset: Int, lastItemEdgeOffset: Int, visibleThreshold: Int, scrollProgress: Int)
}
