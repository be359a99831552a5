/*
 * Lays out the permission explanation in a column: an intro line, one name-and-reason block per
 * permission, then a note on what refusing means.
 */
package app.pen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 权限说明态：权限列表 + 拒绝说明
 */
@Composable
fun PermissionRationaleContent(permissions: List<Pair<String, String>>) {
    // Children sit 12 dp apart, so each permission block is spaced from the intro and from the
    // closing note.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            "为了让您正常使用智能笔连接功能，我们需要申请以下权限：",
            fontSize = 14.sp,
            color = Color(0xFF5F6368),
        )
        // Each pair is destructured as name then reason; an empty list leaves just the intro and
        // the closing note.
        permissions.forEach { (name, reason) ->
            Column(verticalArrangement = Arrangement.Top) {
                Text(
                    "• $name",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF1C1B1F),
                )
                // The reason is indented 12 dp under its bulleted name so it reads as belonging to
                // it.
                Text(
                    reason,
                    fontSize = 13.sp,
                    color = Color(0xFF5F6368),
                    modifier = Modifier.padding(start = 12.dp, top = 2.dp),
                )
            }
        }
        Text(
            "如您拒绝授权，将无法使用智能笔连接功能，但不影响其他功能的正常使用。",
            fontSize = 13.sp,
            color = Color(0xFF9E9E9E),
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
