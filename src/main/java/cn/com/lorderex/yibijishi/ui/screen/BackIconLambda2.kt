/*
 * Wraps the auto-mirrored back-arrow icon in a composable invoke() so the object can be called
 * like a function.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object BackIconLambda2 {

    @Composable
    operator fun invoke() = Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "返回",
    )
}
