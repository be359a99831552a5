/*
 * Supplies six preallocated no-argument callbacks for use wherever a Function0 returning Unit is
 * expected.
 */
package cn.com.lorderex.yibijishi.ui.screen

// Shared empty callbacks; the instances differ only by their index.
class NoOpAction(val index: Int) : Function0<Unit> {
    /**
     * Every when branch is empty and there is no else, so any index does nothing.
     */
    override fun invoke() {
        when (index) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
            4 -> {}
        }
    }

    companion object {
        val Action0 = NoOpAction(0)

        val Action1 = NoOpAction(1)

        val Action2 = NoOpAction(2)

        val Action3 = NoOpAction(3)

        val Action4 = NoOpAction(4)

        val Action5 = NoOpAction(5)
    }
}
