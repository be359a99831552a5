/*
 * Shows the standard auto-mirrored back arrow as an icon, with a Chinese text label given as its
 * content description.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ArrowBackIconLambda {
    @Composable
    operator fun invoke(

    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回"
        )
    }
}
