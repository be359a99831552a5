package cn.com.lorderex.yibijishi.canvas.model

import app.geometry.Point3D

/**
 * A pen stroke on a notebook page: raw points (x, y in stroke units, z = pressure 0..1) while it is
 * written, and its closed outline polygon once smoothed or reloaded from the page file.
 */
data class PenStroke(
    val strokeId: Long,
    val bookId: Long,
    val pageId: Int,
    val points: MutableList<Point3D>,
    var isComplete: Boolean,
    val outlinePoints: List<FloatArray>? = null
)
