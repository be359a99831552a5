package app.serializer

import app.geometry.Point3D
import app.smoothing.SmoothingConfig
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Builds the filled outline of a pen stroke: the raw points (x, y in stroke units, z = pressure
 * 0..1) are averaged, then widened by pressure and speed into a closed polygon of (x, y) points
 * with round ends. The live preview and the saved stroke use the same builder.
 */
object StrokeSerializer {
    /** Line width in stroke units at full pressure and normal speed. */
    private const val BASE_WIDTH = 16.0
    private const val CAP_STEPS = 6

    fun smooth(points: List<Point3D>, config: SmoothingConfig): List<DoubleArray> {
        // Repeated positions add nothing but zero-length segments; the harder press is kept.
        val pts = ArrayList<Point3D>(points.size)
        for (p in points) {
            val last = pts.lastOrNull()
            if (last == null || last.xCoord != p.xCoord || last.yCoord != p.yCoord) {
                pts.add(p)
            } else if (p.zCoord > last.zCoord) {
                pts[pts.size - 1] = p
            }
        }
        if (pts.isEmpty()) return emptyList()
        val n = pts.size
        if (n == 1) {
            val p = pts[0]
            return dot(p.xCoord, p.yCoord, halfWidth(p.zCoord, 1.0))
        }

        // Sharp turns (over 60 degrees) stay where the pen made them when corners are preserved.
        val corner = BooleanArray(n)
        if (config.preserveCorners) {
            for (i in 1 until n - 1) {
                val ax = pts[i].xCoord - pts[i - 1].xCoord
                val ay = pts[i].yCoord - pts[i - 1].yCoord
                val bx = pts[i + 1].xCoord - pts[i].xCoord
                val by = pts[i + 1].yCoord - pts[i].yCoord
                corner[i] = (ax * bx + ay * by) < 0.5 * hypot(ax, ay) * hypot(bx, by)
            }
        }

        // Centred moving average over about baseWindowSize samples, narrowed near the ends so the
        // stroke starts and ends where the pen did.
        val half = (config.baseWindowSize / 2.0).toInt().coerceAtLeast(0)
        val xs = DoubleArray(n)
        val ys = DoubleArray(n)
        val zs = DoubleArray(n)
        for (i in 0 until n) {
            val k = if (corner[i]) 0 else min(half, min(i, n - 1 - i))
            var sx = 0.0
            var sy = 0.0
            var sz = 0.0
            for (j in i - k..i + k) {
                sx += pts[j].xCoord
                sy += pts[j].yCoord
                sz += pts[j].zCoord
            }
            val c = (2 * k + 1).toDouble()
            xs[i] = sx / c
            ys[i] = sy / c
            zs[i] = sz / c
        }

        // Faster than average segments thin the line by velocityInfluence.
        val seg = DoubleArray(n)
        for (i in 1 until n) seg[i] = hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1])
        seg[0] = seg[1]
        val mean = seg.average()
        val r = DoubleArray(n) { i ->
            val v = if (mean > 0.0) seg[i] / mean else 1.0
            halfWidth(zs[i], 1.0 / (1.0 + config.velocityInfluence * max(0.0, v - 1.0)))
        }

        // Left and right edges along the normal of the direction through each point.
        val left = ArrayList<DoubleArray>(n)
        val right = ArrayList<DoubleArray>(n)
        val tx = DoubleArray(n)
        val ty = DoubleArray(n)
        var px = 1.0
        var py = 0.0
        for (i in 0 until n) {
            val dx = xs[min(i + 1, n - 1)] - xs[max(i - 1, 0)]
            val dy = ys[min(i + 1, n - 1)] - ys[max(i - 1, 0)]
            val len = hypot(dx, dy)
            if (len > 0.0) {
                px = dx / len
                py = dy / len
            }
            tx[i] = px
            ty[i] = py
            left.add(doubleArrayOf(xs[i] - py * r[i], ys[i] + px * r[i]))
            right.add(doubleArrayOf(xs[i] + py * r[i], ys[i] - px * r[i]))
        }

        val outline = ArrayList<DoubleArray>(2 * n + 2 * CAP_STEPS + 1)
        outline.addAll(left)
        // End cap: half circle from the left edge round the tip to the right edge.
        cap(outline, xs[n - 1], ys[n - 1], r[n - 1], tx[n - 1], ty[n - 1], 1.0)
        outline.addAll(right.asReversed())
        // Start cap: half circle from the right edge round the back to the left edge.
        cap(outline, xs[0], ys[0], r[0], tx[0], ty[0], -1.0)
        outline.add(outline[0].copyOf())
        return outline
    }

    private fun halfWidth(pressure: Double, thin: Double): Double =
        BASE_WIDTH / 2.0 * (0.35 + 0.65 * pressure.coerceIn(0.0, 1.0)) * thin

    private fun cap(out: MutableList<DoubleArray>, cx: Double, cy: Double, r: Double, tx: Double, ty: Double, dir: Double) {
        // Normal (-ty, tx) points to the left edge; dir -1 walks from the right edge backwards.
        val nx = -ty * dir
        val ny = tx * dir
        for (s in 1 until CAP_STEPS) {
            val a = PI * s / CAP_STEPS
            out.add(doubleArrayOf(cx + r * (nx * cos(a) + tx * dir * sin(a)), cy + r * (ny * cos(a) + ty * dir * sin(a))))
        }
    }

    private fun dot(x: Double, y: Double, r: Double): List<DoubleArray> {
        val out = ArrayList<DoubleArray>(2 * CAP_STEPS + 1)
        for (s in 0 until 2 * CAP_STEPS) {
            val a = PI * s / CAP_STEPS
            out.add(doubleArrayOf(x + r * cos(a), y + r * sin(a)))
        }
        out.add(out[0].copyOf())
        return out
    }
}
