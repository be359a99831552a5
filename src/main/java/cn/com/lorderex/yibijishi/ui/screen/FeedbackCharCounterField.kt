/*
 * Renders a single-line outlined feedback field bound to a shared string state, with a character
 * counter under it. The field displays whatever the state holds and passes every edit to an
 * InputFilterHandler built over that same state, so typed text appears only once that handler
 * writes it back. The counter reads the same state on each recomposition, which keeps field and
 * counter in step.
 */
package cn.com.lorderex.yibijishi.ui.screen

import app.editable.ui.InputFilterHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 提交反馈对话框中的内容输入框（支持 100 字符计数）
 */
@Composable
fun FeedbackCharCounterField(inputText: MutableState<String>) {
    // Padding is applied to the column, so the field and the counter share the same 16 dp inset.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Input past 100 characters is dropped, as the hint and the counter below say.
        OutlinedTextField(
            value = inputText.value,
            onValueChange = InputFilterHandler(inputText.let { it as MutableState<Any?> }, 8),
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(fontSize = 15.sp),
            placeholder = {
                Text(
                    text = "请输入反馈内容（最多100字）",
                    style = MaterialTheme.typography.bodyLarge
                )
            },
            leadingIcon = {
                Text(
                    text = "反馈内容",
                    style = MaterialTheme.typography.labelSmall
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                cursorColor = Color(0xFF1976D2),
                focusedBorderColor = Color(0xFF1976D2),
                unfocusedBorderColor = Color(0xFFE0E0E0)
            )
        )

        // Leaves a small gap between the field's bottom border and the counter.
        Spacer(modifier = Modifier.height(6.dp))

        // The counter is right-aligned in the column and turns red once the length reaches 100.
        // For example, 99 characters show a grey "99 / 100", and 100 characters show a red "100 /
        // 100".
        Text(
            text = "${inputText.value.length} / 100",
            modifier = Modifier.align(Alignment.End),
            color = if (inputText.value.length >= 100) Color(0xFFE53935) else Color(0xFF9E9E9E),
            fontSize = 12.sp
        )
    }
}
