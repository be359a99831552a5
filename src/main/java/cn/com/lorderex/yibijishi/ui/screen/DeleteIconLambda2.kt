/*
 * Provides a fixed composable that draws the filled DeleteForever icon at 28 dp with a fixed tint.
 * It has no content description, so screen readers treat it as decorative.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object DeleteIconLambda2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.DeleteForever,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color(4292030255L)
        )
    }
}
