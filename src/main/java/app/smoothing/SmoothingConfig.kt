package app.smoothing

/**
 * Settings of the stroke outline builder: the averaging window in samples, how much pen speed
 * thins the line, and whether sharp corners are kept unsmoothed. Built as a copy of [from].
 */
class SmoothingConfig(from: SmoothingConfig? = null) {
    var baseWindowSize: Double = from?.baseWindowSize ?: 3.0
    var velocityInfluence: Double = from?.velocityInfluence ?: 0.5
    var preserveCorners: Boolean = from?.preserveCorners ?: true

    companion object {
        fun createDefault(): SmoothingConfig = SmoothingConfig()
    }
}
