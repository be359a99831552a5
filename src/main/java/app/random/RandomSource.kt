package app.random

import java.util.Random

/**
 * Base of the per-thread random providers. A provider overrides either [random] member; the
 * other one reads it.
 */
abstract class RandomSource {
    open val random: Random
        get() = random()

    open fun random(): Random = random
}
