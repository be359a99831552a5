package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared slot contents of the screens. Profile tab: the About, account and feedback top-bar
 * titles and their back arrows.
 */
internal object ScreenComposableSingletons {
    /** Title of the About top bar. */
    val lambda37: @Composable () -> Unit = { AboutTitleTextLambda.Content() }

    /** Back arrow of the About top bar. */
    val lambda38: @Composable () -> Unit = { ArrowBackIconLambda() }

    /** Title of the account top bar. */
    val lambda14: @Composable () -> Unit = { ProfileSemiBoldText14Lambda.Instance() }

    /** Back arrow of the account top bar. */
    val lambda15: @Composable () -> Unit = { ArrowBackIconLambda() }

    /** Title of the feedback top bar. */
    val lambda24: @Composable () -> Unit = { ProfileFeedbackTitleText.invoke(null, 0) }

    /** Back arrow of the feedback top bar. */
    val lambda25: @Composable () -> Unit = { ArrowBackIconLambda() }

    /** Confirm label of a dialog button. */
    val lambda17: @Composable RowScope.() -> Unit = { Text("确定") }

    /** Label of a red confirm-delete button. */
    val lambda_2: @Composable RowScope.() -> Unit = { Text("删除", color = androidx.compose.ui.graphics.Color.White) }

    /** Cancel label of a dialog button. */
    val lambda_8: @Composable RowScope.() -> Unit = { Text("取消") }
}
