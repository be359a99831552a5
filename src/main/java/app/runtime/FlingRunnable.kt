package app.runtime

import android.view.View
import android.widget.ListView
import android.view.animation.AnimationUtils

/**
 * State of an auto-scroll fling over a list: [DispatchTask] kind 0 runs one frame of it and
 * reposts itself while [flinging] stays set.
 */
class FlingRunnable(val view: View, val list: ListView) {
    val state = FlingState()
    var flinging = false
    var needsStart = false
    var needsCancelEvent = false

    /** True while the list can still scroll in the direction of the fling's velocity. */
    fun canFling(): Boolean {
        val direction = Math.signum(state.scale).toInt()
        return direction != 0 && list.canScrollList(direction)
    }

    /**
     * Timing of one fling: it ramps up from [startTime] over [rampUpDuration], holds, and after
     * [finishTime] (-1 while none is set) ramps down over [finishDelay] from [deceleration].
     * [scale] is the target velocity in pixels per millisecond.
     */
    class FlingState {
        var startTime = 0L
        var finishTime = -1L
        var lastTime = 0L
        var finishDelay = 500L
        var rampUpDuration = 500L
        var deceleration = 0.5f
        var scale = 0f

        /** The ramp value, 0 to 1, at time [now] (in [AnimationUtils.currentAnimationTimeMillis] time). */
        fun interpolate(now: Long): Float = when {
            now < startTime -> 0f
            finishTime < 0 || now < finishTime ->
                0.5f * ((now - startTime) / rampUpDuration.toFloat()).coerceIn(0f, 1f)
            else -> (1 - deceleration) +
                deceleration * ((now - finishTime) / finishDelay.toFloat()).coerceIn(0f, 1f)
        }
    }
}
