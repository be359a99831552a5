package app.random

import java.util.Random

/**
 * Holds one [Random] per thread, created on the thread's first read.
 */
class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
