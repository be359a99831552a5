package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable

/** Slot contents of the pen management screen. */
internal object PenManagementComposableSingletons {
    /** Back arrow of its top bar. */
    val lambda2: @Composable () -> Unit = { ArrowBackIconLambda() }
}
