/*
 * Draws the open-folder icon at 20 dp with no content description, so accessibility services skip
 * it, and it takes the surrounding content colour.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun FolderOpenIcon() {
    Icon(
        imageVector = Icons.Default.FolderOpen,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
}
