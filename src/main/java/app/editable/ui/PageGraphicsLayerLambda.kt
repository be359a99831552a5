/*
 * Graphics-layer block that gives the page at idx the shared zoom on both axes and the shared pan
 * offset as its translation, only while that page is the pager's current page. Both variant
 * branches set the same values.
 */
package app.editable.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

class PageGraphicsLayerLambda(
    private val idx: Int,
    private val pager: PagerState,
    private val zoomRef: MutableState<Float>,
    private val offsetRef: MutableState<Offset>,
    private val variant: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (variant) {
            0 -> {
                // Only the visible page gets the zoom and pan transform.
                if (idx == pager.currentPage) {
                    scope.scaleX = zoomRef.value
                    scope.scaleY = zoomRef.value
                    scope.translationX = offsetRef.value.x
                    scope.translationY = offsetRef.value.y
                }
            }
            else -> {
                // For pages other than the current one, this block assigns nothing to the scope.
                if (idx == pager.currentPage) {
                    scope.scaleX = zoomRef.value
                    scope.scaleY = zoomRef.value
                    scope.translationX = offsetRef.value.x
                    scope.translationY = offsetRef.value.y
                }
            }
        }
    }
}
