/*
 * Returns a composable lambda drawing a full-width progress bar over a grey percentage label, both
 * reading one Float state as a fraction.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.editable.ui.StateValueLambda

fun DocumentsProgressContent(progress: State<Float>): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // Remembered per State object, so the bar's progress lambda is rebuilt only when a
        // different State arrives.
        LinearProgressIndicator(progress = remember(progress) { StateValueLambda(progress, 1) as () -> Float }, modifier = Modifier.fillMaxWidth())
        // Truncates rather than rounds: 0.678 becomes 67.8 and prints as 67%.
        Text(text = "${(progress.value * 100).toInt()}%", color = Color(0xFF757575), fontSize = 13.sp)
    }
}
