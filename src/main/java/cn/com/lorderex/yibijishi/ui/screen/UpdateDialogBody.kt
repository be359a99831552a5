/*
 * Renders the body of an app update prompt and opens the download link in an external browser. The
 * caller owns waitingForBrowser and onConfirm. This class reads the flag to choose hints and
 * buttons, and sets it once the browser opens, while a failed launch is tracked in local
 * remembered state. Content recomposes whenever either flag changes. The layout runs top to
 * bottom: title, current and latest version rows, optional notes and forced-update warning, a
 * waiting hint, then the button row.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Context is used to start the browser and to show toasts, and it must be an Activity for the exit
 * button to do anything.
 */
class UpdateDialogBody(
    val title: String, val versionCode: Int,
    val updateNotes: String, val forceUpdate: Boolean,
    val latestVersion: String, val waitingForBrowser: MutableState<Boolean>,
    val onConfirm: () -> Unit, val downloadUrl: String?, val context: Context,
) {
    @Composable
    fun Content() {
        // This state is local to the composition and resets if the dialog leaves it, unlike
        // waitingForBrowser, which outlives it in the caller.
        val launchFailed = remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF212121)
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Groups the two version rows: the grey row shows a fixed current-version text, and
            // the blue row shows the latestVersion passed in.
            run {
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "当前版本",
                        fontSize = 12.sp,
                        color = Color(0xFF757575),
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "v1.1.5",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF424242)
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFE3F2FD), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "最新版本",
                        fontSize = 12.sp,
                        color = Color(0xFF1565C0),
                        modifier = Modifier.weight(1f)
                    )
                    // Prefixes v, so a latestVersion of 2.0.0 shows as v2.0.0, and a value already
                    // starting with v shows it twice.
                    Text(
                        text = "v${latestVersion}",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF1565C0)
                    )
                }
            }

            // A whitespace-only note counts as blank, so the whole notes section, heading
            // included, is skipped.
            if (updateNotes.isNotBlank()) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "更新内容",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF616161)
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = updateNotes,
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    color = Color(0xFF757575)
                )
            }

            // Shown whenever forceUpdate is set, in red, either under the notes or directly under
            // the version rows.
            if (forceUpdate) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "⚠ 当前版本过低，请更新后继续使用",
                    fontSize = 12.sp,
                    color = Color(0xFFD32F2F),
                    modifier = Modifier.padding(top = 4.dp)
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Appears only after a successful browser launch has set the flag, telling the user to
            // finish updating there and then reopen the app.
            if (waitingForBrowser.value) {
                Text(
                    text = "请在浏览器中完成更新后重新打开 App",
                    fontSize = 13.sp,
                    color = Color(0xFF1976D2),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(4.dp))
            }

            // Buttons align to the end, so the download button sits last and any secondary button
            // sits to its left.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A forced update gives no way to dismiss before the browser opens. Once waiting,
                // or after a failed launch, the only other choice is to exit. The postpone button,
                // which calls onConfirm, appears only when neither applies.
                if (!forceUpdate && !waitingForBrowser.value) {
                    TextButton(onClick = onConfirm) {
                        Text("稍后再说", color = Color(0xFF555E6D))
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                } else if (waitingForBrowser.value || launchFailed.value) {
                    // finishAffinity closes this activity and those below it in the same task; a
                    // non-Activity context makes the cast null and the click does nothing.
                    TextButton(onClick = { (context as? android.app.Activity)?.finishAffinity() }) {
                        Text("退出更新", color = Color(0xFFD32F2F))
                    }
                }

                // A null downloadUrl disables the button, and the early return guards the click
                // anyway.
                Button(
                    onClick = {
                        val url = downloadUrl ?: return@Button
                        try {
                            // startActivity throws ActivityNotFoundException when nothing can open
                            // the URL. A toast then tells the user and the exit button is offered.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            // Set only after startActivity returns without throwing, which hides
                            // the postpone button and shows the browser hint on the next
                            // recomposition.
                            waitingForBrowser.value = true
                        } catch (e: Exception) {
                            // A failure leaves waitingForBrowser false, so the download button
                            // stays available for another try.
                            launchFailed.value = true
                            Toast.makeText(context, "无法打开浏览器，请稍后重试", Toast.LENGTH_SHORT).show()
                        }
                    },
                    enabled = downloadUrl != null,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1976D2))
                ) {
                    Text(
                        text = "前往浏览器下载",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
