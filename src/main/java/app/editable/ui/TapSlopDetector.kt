/*
 * Handles a single press-release pair per call and claims it only when the pointer barely moved
 * and started close to a point, so other gesture handlers can see the tap was taken.
 */
package app.editable.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// Consumes a short tap that lands near one of the three points.
suspend fun AwaitPointerEventScope.tapSlopDetector(
    touchSlop: Float,
    pointA: Offset,
    pointB: Offset,
    pointC: Offset,
) {
    // requireUnconsumed = false lets a press already consumed by another handler still start this
    // check.
    val down = awaitFirstDown(requireUnconsumed = false)
    // A cancelled gesture yields null, and then nothing is consumed.
    val up = waitForUpOrCancellation()
    if (up != null) {
        // Down at (0, 0) and up at (12, 16) gives a distance of 20, which fails the strict
        // below-20 test.
        val slop = (up.position - down.position).getDistance()
        if (slop < 20f && (
                (down.position - pointA).getDistance() < touchSlop * 2.2f ||
                    (down.position - pointB).getDistance() < touchSlop * 2.2f ||
                    (down.position - pointC).getDistance() < touchSlop * 2.2f
                )
        ) {
            down.consume()
            up.consume()
        }
    }
}
