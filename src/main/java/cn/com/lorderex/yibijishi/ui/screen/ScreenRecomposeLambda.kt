/*
 * When invoked as a composable, passes its stored content lambda and modifier to profilePage.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Compose 重组 lambda
 */
class ScreenRecomposeLambda(
    private val content: () -> Unit,
    private val modifier: Modifier,
    private val updateFlags: Int,
    private val RECOMPOSE_SCOPE_VALUE: Int,
    private val lambdaId: Int
) {
    @Composable
    operator fun invoke() {
        profilePage(content, modifier)
    }
}
