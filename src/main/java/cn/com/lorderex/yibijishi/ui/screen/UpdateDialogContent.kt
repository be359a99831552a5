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

/**
 * Places the update dialog body on a white, rounded 16dp card with 8dp side margins, so the dialog
 * spans almost the full width.
 */
@Composable
fun UpdateDialogContent(
    versionName: String,
    versionCode: Int,
    downloadUrl: String,
    forceUpdate: Boolean,
    updateContent: String,
    waitingForBrowser: MutableState<Boolean>,
    onDismiss: () -> Unit,
    sizeText: String?,
    context: Context,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        tonalElevation = 4.dp,
    ) {
        // Arguments go by parameter name, so each caller value lands in the parameter written
        // beside it, not by position.
        UpdateDialogBody(
            title = versionName, changedFlags = versionCode, updateNotes = downloadUrl,
            forceUpdate = forceUpdate, latestVersion = updateContent,
            waitingForBrowser = waitingForBrowser, onConfirm = onDismiss,
            downloadUrl = sizeText, context = context
        ).Content()
    }
}
