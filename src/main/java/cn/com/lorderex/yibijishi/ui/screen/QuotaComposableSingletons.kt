package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable

/** Slot contents of the quota screen. */
internal object QuotaComposableSingletons {
    /** Back arrow of its top bar. */
    val lambda2: @Composable () -> Unit = { ArrowBackIconLambda() }
}
