/*
 * Draws the fixed +86 prefix in front of the phone input, followed by an 8dp gap and a short
 * vertical divider, all centered vertically in one row.
 */
package app.auth.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import x0.subtitleColor
import x0.borderColor as accentColor

@Composable
internal fun PhoneCodePrefixLabel() {
    Row(
        modifier = Modifier.padding(start = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This is static text, so the shown code never changes with input.
        Text("+86", color = subtitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(8.dp))
        // The 20dp-tall divider separates the prefix from the typed number; its color is
        // borderColor, imported under the name accentColor.
        VerticalDivider(modifier = Modifier.height(20.dp), color = accentColor)
    }
}
