/*
 * Handles pointer input for one pager page in one of three modes chosen by variant. Mode 0 runs an
 * inline pinch loop that updates the zoom and pan states. Mode 1 hands each gesture to
 * ZoomPanGestureLoop with the same states. Any other mode attaches a drag detector only while the
 * page is current and already zoomed in. The zoom, pan and image size states come from the caller,
 * so writes here are seen by everyone who holds them.
 */
package app.editable.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import cn.com.lorderex.yibijishi.ui.screen.ScreenActionContent
import cn.com.lorderex.yibijishi.ui.screen.ZoomPanGestureLoop

internal class PageGestureHandler(
    private val pageIndex: Int,
    private val pagerState: PagerState,
    private val zoomState: MutableState<Float>,
    private val imageSizeState: MutableState<IntSize>,
    private val panState: MutableState<Offset>,
    private val variant: Int
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        when (variant) {
            0 -> {
                awaitEachGesture {
                    // With requireUnconsumed false, a gesture starts even when another handler has
                    // already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    // The loop covers one whole gesture and ends once no pointer is pressed;
                    // single-finger events pass through unconsumed.
                    do {
                        val event = awaitPointerEvent()
                        // Pinch zoom around the centroid, only on the current page
                        if (event.changes.size >= 2 && pageIndex == pagerState.currentPage) {
                            val centroid = event.calculateCentroid(useCurrent = false)
                            val zoom = event.calculateZoom()
                            val pan = event.calculatePan()
                            // Zoom stays within 1 to 5; for example, 4 times a pinch of 1.5 gives
                            // 6, which is clamped to 5.
                            val newZoom = (zoomState.value * zoom).coerceIn(1f, 5f)
                            val size = imageSizeState.value
                            // The centroid is measured from the image centre, which matches a pan
                            // that is symmetric around zero.
                            val focus = centroid - Offset(size.width / 2f, size.height / 2f)
                            val ratio = newZoom / zoomState.value
                            val scaledPan = if (zoomState.value == newZoom) {
                                panState.value
                            } else {
                                // This keeps the point under the fingers fixed. Zooming from 1 to
                                // 2 with the focus at (100, 0) and pan zero gives ratio 2 and a
                                // new pan of 100 × (1 − 2) = (−100, 0).
                                val keep = 1 - ratio
                                Offset(
                                    focus.x * keep + panState.value.x * ratio,
                                    focus.y * keep + panState.value.y * ratio
                                )
                            }
                            // At zoom 1 the pan snaps back to zero, so an unzoomed page never
                            // stays offset.
                            val movedPan = if (newZoom > 1f) scaledPan + pan else Offset.Zero
                            // The pan limit is half the extra size; for example, width 1000 at
                            // zoom 2 gives (2000 − 1000) / 2 = 500, so x stays within −500..500.
                            val maxX = ((size.width * newZoom - size.width) / 2).coerceAtLeast(0f)
                            val maxY = ((size.height * newZoom - size.height) / 2).coerceAtLeast(0f)
                            zoomState.value = newZoom
                            panState.value = if (newZoom > 1f) {
                                Offset(movedPan.x.coerceIn(-maxX, maxX), movedPan.y.coerceIn(-maxY, maxY))
                            } else {
                                Offset.Zero
                            }
                            // Consuming every change stops handlers that check consumption from
                            // also reacting to this multi-touch event.
                            event.changes.forEach { it.consume() }
                        }
                    } while (event.changes.any { it.pressed })
                }
            }
            1 -> {
                awaitEachGesture(ZoomPanGestureLoop(pageIndex, pagerState, zoomState, imageSizeState, panState))
            }
            else -> {
                // This condition is checked once each time this block starts, not on every
                // gesture.
                if (zoomState.value > 1f && pageIndex == pagerState.currentPage) {
                    detectDragGestures(onDrag = ScreenActionContent(this, imageSizeState, panState, zoomState))
                }
            }
        }
    }
}
