/*
 * Shows a multi-line outlined text field bound to a shared string state, with a character counter
 * right-aligned beneath it. Each edit goes through InputFilterHandler, which writes into the same
 * state that both the field and the counter read, so both recompose from that one value.
 */
package cn.com.lorderex.yibijishi.ui.screen

import app.editable.ui.InputFilterHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
 * Text area with a character counter out of 1000; the counter turns red at 1000 chars.
 */
@Composable
fun CharCountField(state: MutableState<String>) {
    Column(modifier = Modifier.padding(16.dp)) {
        OutlinedTextField(
            value = state.value,
            onValueChange = InputFilterHandler(state.let { it as MutableState<Any?> }, 7),
            modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
            textStyle = TextStyle(fontSize = 15.sp),
            placeholder = ProfileScreenComposables.feedbackPlaceholder,
            maxLines = 10,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = Color(0xFF1976D2),
                focusedBorderColor = Color(0xFF1976D2),
                unfocusedBorderColor = Color(0xFFE0E0E0),
            ),
        )
        Spacer(Modifier.height(6.dp))
        // Length counts UTF-16 units of the current value, so "abc" shows "3 / 1000".
        Text(
            text = "${state.value.length} / 1000",
            modifier = Modifier.align(Alignment.End),
            color = Color(if (state.value.length >= 1000) 0xFFE53935 else 0xFF9E9E9E),
            fontSize = 12.sp,
        )
    }
}
