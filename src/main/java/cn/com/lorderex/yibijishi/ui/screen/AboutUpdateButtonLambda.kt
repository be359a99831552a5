/*
 * Draws the inside of an update button: an 18dp icon, an 8dp gap, then a label built from the
 * injected update state's version name.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AboutUpdateButtonLambda(private val updateInfo: HasUpdateState) {
    @Composable
    fun RowScope.Content() {
        Icon(Icons.Default.SystemUpdate, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // latestName follows a literal v, so a value of 1.2 shows as v1.2.
        Text("立即更新到 v${updateInfo.latestName}", fontSize = 15.sp)
    }
}
