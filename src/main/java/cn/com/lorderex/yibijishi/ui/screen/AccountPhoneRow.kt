/*
 * Draws one full-width row with a phone icon, the label 手机号 and the given number pushed to the
 * row's end. AccountContentLayout uses it as the content of its account card.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AccountPhoneRow(phoneNumber: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // A null contentDescription makes accessibility services skip the icon, so only the label
        // and number are read.
        Icon(
            Icons.Default.Phone,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color(0xFF1976D2)
        )
        // weight(1f) gives the label all the width that the icon and number leave free, which
        // pushes the number to the far end.
        Text(
            "手机号",
            Modifier.weight(1f),
            color = Color(0xFF1A1A1A),
            fontSize = 15.sp
        )
        // A blank number, whether empty or whitespace only, shows a dash instead, so the value
        // cell is never empty.
        Text(
            if (phoneNumber.isBlank()) "—" else phoneNumber,
            color = Color(0xFF424242),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
