/*
 * Renders the filled archive icon at 20 dp with no content description. It passes no tint, so
 * Icon's default content color applies.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ArchiveIconLambda() {
    androidx.compose.material3.Icon(
        Icons.Default.Archive,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
}
