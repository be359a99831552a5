/*
 * Fills a row with a delete-forever icon, an 8 dp gap and the 16 sp medium-weight label 删除账户
 * (delete account).
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class DeleteAccountButtonLambda {
	@Composable
	fun update(scope: RowScope) {
		// Null content description keeps accessibility services from reading the icon; the label
		// beside it already names the action.
		Icon(
			imageVector = Icons.Default.DeleteForever,
			contentDescription = null,
			modifier = Modifier.size(20.dp),
		)
		Spacer(modifier = Modifier.width(8.dp))
		Text(
			text = "删除账户",
			fontSize = 16.sp,
			fontWeight = FontWeight.Medium,
		)
	}
}
