/*
 * Shows a 28dp delete-forever icon with a fixed, fully opaque tint; its null content description
 * marks it as decorative to accessibility services.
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

internal object DeleteIconLambda3 {
    @Composable
    fun Content() {
        Icon(Icons.Default.DeleteForever, null, Modifier.size(28.dp), tint = Color(0xFFD32F2F))
    }
}
