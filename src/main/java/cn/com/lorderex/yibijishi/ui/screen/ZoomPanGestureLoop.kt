/*
 * Runs one pinch-zoom and pan gesture for a single pager page, from the first down until every
 * pointer lifts, and writes the result into scale and offset states owned by the caller. An event
 * with two or more pointers is handled only when this page is the pager's current page. It is
 * scaled about the gesture centroid, panned only while zoomed in, clamped so the scaled page stays
 * inside its container, and then consumed. Events with a single pointer are never consumed and
 * pass on to other handlers. pageSizeState must hold the page's content size for the clamp to be
 * correct.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

internal suspend fun AwaitPointerEventScope.ZoomPanGestureLoop(
    pageIndex: Int,
    pagerState: PagerState,
    scaleState: MutableState<Float>,
    offsetState: MutableState<Offset>,
    pageSizeState: MutableState<IntSize>
) {
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()

        if (event.changes.size >= 2) {
            // 2. 只处理当前页的双指手势
            if (pageIndex == pagerState.currentPage) {
                val centroid =
                    event.calculateCentroid(useCurrent = false)
                val zoomChange = event.calculateZoom()
                val panChange = event.calculatePan()

                val oldScale = scaleState.value
                // Scale stays between 1 and 5; for example, scale 4 with a zoom of 1.5 gives 6,
                // which is stored as 5.
                val newScale = (oldScale * zoomChange).coerceIn(1f, 5f)

                val oldOffset = offsetState.value
                val containerCenter = Offset(size.width / 2f, size.height / 2f)

                val zoomDelta = newScale / oldScale

                var newOffset = if (oldScale == newScale) {
                    oldOffset
                } else {
                    // 以手势中心为锚点缩放
                    val centerDiff = centroid - containerCenter
                    // Worked case: old offset 0, centroid 100 px right of center, zoom 2 gives x =
                    // 0*2 + 100*(1-2) = -100.
                    val compensation = 1 - zoomDelta
                    Offset(
                        x = oldOffset.x * zoomDelta + centerDiff.x * compensation,
                        y = oldOffset.y * zoomDelta + centerDiff.y * compensation
                    )
                }

                // 3. 只有放大状态才允许滑动，缩小/正常模式强制锁死居中
                newOffset =
                    if (newScale > 1f) newOffset + Offset(panChange.x, panChange.y) else Offset.Zero

                // 4. 边界裁剪
                val displayedW = pageSizeState.value.width * newScale
                val displayedH = pageSizeState.value.height * newScale
                val containerW = size.width
                val containerH = size.height

                // This allows half the overflow on each side; a page 1000 wide at scale 2 in a
                // 1080-wide container gives (2000-1080)/2 = 460, and a page no larger than its
                // container gives 0.
                val maxPanX = max(0f, (displayedW - containerW) / 2f)
                val maxPanY = max(0f, (displayedH - containerH) / 2f)

                newOffset = if (newScale > 1f) Offset(
                    newOffset.x.coerceIn(-maxPanX, maxPanX),
                    newOffset.y.coerceIn(-maxPanY, maxPanY)
                ) else Offset.Zero

                // 5. 提交状态
                scaleState.value = newScale
                offsetState.value = newOffset

                // 6. 消费事件
                event.changes.forEach { it.consume() }
            }
        } else if (event.changes.all { !it.pressed }) {
            break
        }
    } while (event.changes.any { it.pressed })
}
