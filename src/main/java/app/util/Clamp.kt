package app.util

/** [value] limited to [min]..[max]; delegates to kotlin.ranges' coerceIn. */
fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
