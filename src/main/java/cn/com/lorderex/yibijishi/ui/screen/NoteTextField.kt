package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The single item of the documents list when it is empty: a spinner while [state] (the refresh
 * flag) is set, otherwise a hint.
 */
class NoteTextField(private val state: MutableState<Any?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(Modifier.fillMaxWidth().padding(top = 120.dp), contentAlignment = Alignment.Center) {
            if (state.value == true) {
                CircularProgressIndicator()
            } else {
                Text("暂无文稿", color = Color.Gray)
            }
        }
    }
}
