/*
 * Lays out the account screen as one column: a caption, then a white rounded card holding the
 * phone row, then a second caption and a full-width button. The button's only action is setting
 * the caller-owned removeAccountDialog state to true. Showing any dialog is left to whoever reads
 * that state, and this layout never sets it back to false.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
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
internal fun AccountContentLayout(removeAccountDialog: MutableState<Boolean>, phoneNumber: String, contentPadding: PaddingValues) {
    // The caller's contentPadding is applied first, and the 16 dp horizontal and 8 dp vertical
    // margin is added inside it. spacedBy then puts 12 dp between every pair of children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "账户信息",
            Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            color = Color(0xFF757575),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            shadowElevation = 0.dp,
            tonalElevation = 0.dp
        ) {
            AccountPhoneRow(phoneNumber)
        }

        // Column spacing already adds 12 dp on each side of this spacer, so the gap between the
        // card and the second caption is 12 + 12 + 12 = 36 dp.
        Spacer(Modifier.height(12.dp))

        Text(
            "危险操作",
            Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            color = Color(0xFFE53935),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The button only raises the flag and removes nothing itself. Zero elevation in both the
        // default and pressed states keeps it as flat as the card above, which also has no shadow
        // or tonal elevation.
        Button(
            onClick = { removeAccountDialog.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = Color(0xFFE53935)
            ),
            enabled = true,
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            ),
            content = { Text("销毁账户") }
        )

        // With the 12 dp column spacing before it, this leaves 36 dp below the button, followed by
        // the 8 dp bottom margin.
        Spacer(Modifier.height(24.dp))
    }
}
