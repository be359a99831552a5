/*
 * Frames the update dialog's body in a full-width white Surface with 8 dp side padding, 16 dp
 * rounded corners and 4 dp tonal elevation, and passes every argument on to UpdateDialogBody.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun UpdateDialogContent(
    title: String,
    versionCode: Int,
    updateNotes: String,
    forceUpdate: Boolean,
    latestVersion: String,
    waitingForBrowser: MutableState<Boolean>,
    onDismiss: () -> Unit,
    downloadUrl: String?,
    context: Context,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        tonalElevation = 4.dp,
    ) {
        // onDismiss is handed over as onConfirm, so the confirm action runs whatever onDismiss
        // does; the body object is created anew on each recomposition before its Content is drawn.
        UpdateDialogBody(
            title = title, versionCode = versionCode, updateNotes = updateNotes,
            forceUpdate = forceUpdate, latestVersion = latestVersion,
            waitingForBrowser = waitingForBrowser, onConfirm = onDismiss,
            downloadUrl = downloadUrl, context = context
        ).Content()
    }
}
