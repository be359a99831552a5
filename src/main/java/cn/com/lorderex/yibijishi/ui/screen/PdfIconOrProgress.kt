/*
 * Shows a 20 dp spinner while loadingState is true and a PDF icon of the same size otherwise, so
 * swapping them keeps the layout steady.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * PDF 图标或进度指示器
 */
class PdfIconOrProgress(
    private val loadingState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading loadingState.value during composition makes this redraw whenever the caller
        // flips the flag.
        if (loadingState.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.PictureAsPdf,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
