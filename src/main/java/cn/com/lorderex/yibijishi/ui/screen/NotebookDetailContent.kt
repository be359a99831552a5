/*
 * Renders an OCR result panel: a scrollable markdown view fed from markdownText through Markwon,
 * then a row of three actions and a close link. All state is owned by the caller and passed in as
 * state holders, so the flags, cleared texts, pending task and error written here show up wherever
 * else those holders are read. The first action runs runThirdPartyExportFlowWithPrompt in the
 * given scope, the second hands off to handleExportOperation, and the third copies the text.
 * Together, isRecognizing and isExporting gate all three actions: while either is true, none can
 * be pressed.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import viewmodel.NotebookViewModel

// Panel showing the OCR result as rendered markdown with its action buttons.
class NotebookDetailContent(
	val markwon: io.noties.markwon.Markwon,
	val markdownText: androidx.compose.runtime.MutableState<String>,
	val notebook: Notebook,
	val usageCount: androidx.compose.runtime.State<Int>,
	val isRecognizing: androidx.compose.runtime.MutableState<Boolean>,
	val isExporting: androidx.compose.runtime.MutableState<Boolean>,
	val context: Context,
	val scope: CoroutineScope,
	val inputText: androidx.compose.runtime.MutableState<String>,
	val recognizedText: androidx.compose.runtime.MutableState<String>,
	val errorMessage: androidx.compose.runtime.MutableState<String?>,
	val ocrEngine: OcrClient,
	val repository: NotebookViewModel,
	val pendingTask: androidx.compose.runtime.MutableState<PendingRecognition?>,
) {
	/**
	 * Declared as operator invoke so an instance can be called like a composable function, for
	 * example NotebookDetailContent(...)().
	 */
	@androidx.compose.runtime.Composable
	operator fun invoke() {
		Column(
			modifier = Modifier.padding(16.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			Text(
				"OCR 识别结果",
				modifier = Modifier.padding(bottom = 8.dp),
				fontSize = 16.sp,
				fontWeight = FontWeight.Bold,
			)
			HorizontalDivider()
			Spacer(modifier = Modifier.height(8.dp))
			// weight(1f) gives this box all the height left in the Column after the header and the
			// buttons, so long markdown scrolls inside it instead of pushing the action rows off
			// screen.
			Box(
				modifier = Modifier
					.weight(1f)
					.verticalScroll(rememberScrollState()),
				contentAlignment = Alignment.TopStart,
			) {
				// The factory builds the TextView once. Because update reads markdownText.value,
				// Compose reruns it whenever that value changes, and Markwon then re-renders the
				// whole text into the same view.
				AndroidView(
					factory = MarkdownViewFactory.textView,
					modifier = Modifier.fillMaxWidth(),
					update = { view ->
						markwon.setMarkdown(view, markdownText.value)
					},
				)
			}
			Spacer(modifier = Modifier.height(8.dp))
			HorizontalDivider()
			Spacer(modifier = Modifier.height(8.dp))
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.spacedBy(8.dp),
				verticalAlignment = Alignment.CenterVertically,
			) {
				// Read during composition so the buttons get the value shown on screen.
				val count = usageCount.value
				OutlinedButton(
					onClick = {
						scope.launch {
							// The flag is set first so all three buttons disable before the
							// suspend call starts. The old input, result and error are cleared so
							// nothing stale stays visible during the new run.
							isRecognizing.value = true
							inputText.value = ""
							recognizedText.value = ""
							errorMessage.value = null

							// The finally block resets the flag even if the flow throws or the
							// coroutine is cancelled, so the buttons are re-enabled in every case.
							try {
								// Results come back only through the two callbacks: setPendingTask
								// stores the pending recognition and setError writes the error
								// holder. The format argument is the count read above turned into
								// a decimal string, so 12 becomes "12".
								runThirdPartyExportFlowWithPrompt(
									context = context,
									ocrEngine = ocrEngine,
									imagePath = notebook.storagePath,
									format = with(java.util.Locale.ROOT) { count.toString().lowercase() },
									repository = repository,
									notebookId = notebook.id,
									setPendingTask = { pendingTask.value = it },
									setError = { errorMessage.value = it },
								)
							} finally {
								isRecognizing.value = false
							}
						}
					},
					modifier = Modifier.weight(1f),
					enabled = !isRecognizing.value && !isExporting.value,
					contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
				) { Text("MD 导出", fontSize = 13.sp) }
				// Passes the same count that was read during composition. It also passes the
				// isExporting holder, and that holder is what switches this button's label to the
				// spinner below.
				OutlinedButton(
					onClick = { handleExportOperation(scope, isExporting, notebook, count, context, markdownText) },
					modifier = Modifier.weight(1f),
					enabled = !isRecognizing.value && !isExporting.value,
				) {
					if (isExporting.value) {
						CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
						Spacer(modifier = Modifier.width(4.dp))
						Text("导出中...", fontSize = 13.sp)
					} else {
						Text("分享", fontSize = 13.sp)
					}
				}
				// The as? cast yields null if the service is not a ClipboardManager, and then
				// nothing is copied. Otherwise the current markdown text goes to the clipboard as
				// plain text under the label "OCR".
				OutlinedButton(
					onClick = {
						val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
						clipboard?.setPrimaryClip(ClipData.newPlainText("OCR", markdownText.value))
					},
					modifier = Modifier.weight(1f),
					enabled = !isRecognizing.value && !isExporting.value,
				) { Text("复制", fontSize = 13.sp) }
			}
			Spacer(modifier = Modifier.height(4.dp))
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.End,
				verticalAlignment = Alignment.Top,
			) {
				// This only clears inputText; none of the other holders are touched.
				TextButton(onClick = { inputText.value = "" }) { Text("关闭", fontSize = 13.sp) }
			}
		}
	}
}
