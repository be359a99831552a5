/*
 * Draws the settings row for checking updates, with a blue update icon and label on the left. On
 * the right it shows an indicator chosen by the type of the current ScreenEvent. Reading
 * status.value during composition makes the row recompose whenever a new state is assigned to
 * status, so that assignment alone refreshes it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UpdateCheckRow(status: MutableState<ScreenEvent>) {
    // Copying into a local gives one consistent value for the whole row. It also lets the smart
    // cast in the HasUpdateState branch reach latestName, which reading the mutable property
    // directly would not allow.
    val state = status.value
    // SpaceBetween pins the icon-and-label group to the start and the status indicator to the end
    // of the full-width row.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.SystemUpdate,
                null,
                modifier = Modifier.size(22.dp),
                tint = Color(0xFF1976D2)
            )
            Text("检查更新", color = Color(0xFF1A1A1A), fontSize = 15.sp)
        }
        when (state) {
            is CheckingState -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color(0xFF1976D2),
                    strokeWidth = 2.dp
                )
            }

            is UpToDateState -> {
                Text("已是最新", color = Color(0xFF43A047), fontSize = 13.sp)
            }

            is HasUpdateState -> {
                // The version gets a "v" prefix, so a latestName of 1.2.0 shows as v1.2.0 followed
                // by the availability text.
                Text(
                    "v${state.latestName} 可用",
                    color = Color(0xFFE53935),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            is ErrorState -> {
                Text("检查失败", color = Color(0xFFE53935), fontSize = 13.sp)
            }

            else -> {
                // Any state not matched above shows a grey arrow instead of a status label.
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFFBDBDBD)
                )
            }
        }
    }
}
