package app.random

import java.util.Random

/**
 * Provides a separate java.util.Random for each thread.
 */
class RandomProvider : RandomSource() {
    /**
     * Each calling thread reads its own Random, so threads never share one.
     */
    private val randomHolder = RandomThreadLocal()
    override val random: Random
        get() = randomHolder.get()
}
