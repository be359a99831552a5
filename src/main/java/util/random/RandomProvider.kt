/*
 * Hands out the calling thread's ThreadLocalRandom, so threads don't share one generator.
 */
package util.random

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomProvider : RandomSource() {
    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
