/*
 * Supplies the inner content of a submit button, switching on a submitting flag between a progress
 * state and an idle state. As a RowScope extension, it can only be called inside a row scope, such
 * as a button's content lambda. Each branch emits an indicator or icon, an 8 dp spacer and a
 * label, in that order.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun androidx.compose.foundation.layout.RowScope.SubmitButtonContent(isSubmitting: MutableState<Boolean>) {
    if (isSubmitting.value) {
        // The spinner matches the 20 dp icon it replaces, so the content keeps its size when the
        // flag flips. The spinner is always white, while the idle icon takes the content colour.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "提交中…", fontSize = 16.sp, fontWeight = FontWeight.Medium)
    } else {
        Icon(
            imageVector = Icons.Default.Send,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(text = "提交反馈", fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
