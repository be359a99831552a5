/*
 * Holds one shared composable lambda that draws a 20 dp contact-mail icon with a fixed tint and no
 * content description, for any composable slot.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactMail
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ProfileContactMailIconLambda {
    val instance: @Composable () -> Unit = {
        Icon(Icons.Default.ContactMail, null, Modifier.size(20.dp), tint = Color(0xFF1976D2))
    }
}
