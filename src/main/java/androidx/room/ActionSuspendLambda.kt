package androidx.room

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import com.google.gson.reflect.TypeToken
import app.editable.StrokeCoroutine
import es.dmoral.toasty.Toasty
import app.export.PdfExportTask
import app.export.PdfExporter
import java.io.File
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.net.ApiClient
import okhttp3.Request
import app.ble.scan.ScanTaskContinuation
import app.storage.StorageRepository
import app.support.CoroutineScopeHolder
import util.BlePreferences

/**
 * Coroutine bodies run in a [CoroutineScope]; [caseIndex] selects which one:
 * 0 feeds a query flow from the database, 1 exports the current notebook page as PDF and shares it,
 * 2 loads the result text of the current page, 3 deactivates the account.
 */
class ActionSuspendLambda(
    val caseIndex: Int,
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (caseIndex == 0) {
            val database = captured1 as t
            // Conflated, so several change signals sent before the query runs collapse into one
            // rerun.
            val channel = Channel<Unit>(Channel.CONFLATED)
            val observer = CoroutineScopeHolder(captured3 as Array<String>, channel)
            // Initial signal makes the query run once before any table changes.
            channel.trySend(Unit)
            if (scope.coroutineContext[A_2.a] != null) {
                throw ClassCastException()
            }
            val dispatcher = e_2.c(database)
            val resultChannel = Channel<Any?>()
            scope.launch(
                dispatcher,
                block = ScanTaskContinuation(database, observer, channel, captured4 as Callable<Any?>, resultChannel, null)
            )
            (captured2 as FlowCollector<Any?>).emitAll(resultChannel)
        } else if (caseIndex == 1) {
            val notebook = captured1 as Notebook
            val context = captured2 as Context

            val save = captured3 as State<Int>
            val pdf = captured4 as MutableState<Boolean>

            try {
                val os = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                val dir = File(os, "一笔记事")
                // The result of mkdirs is ignored; if the folder is missing, creating the file
                // fails inside the export and lands in the catch below.
                dir.mkdirs()

                // For a notebook named "Math" on page 3 this gives "Math_page_3.pdf", so exporting
                // the same page again reuses the same name.
                val fileName = "${notebook.displayName}_page_${save.value}.pdf"
                val file = File(dir, fileName)

                val exporter = PdfExporter.getInstance(context)
                val pdfExport = PdfExportTask(
                    notebook.id, listOf(save.value), notebook.pageSize.notebookSize,
                    notebook.pointStartX, notebook.pointStartY, notebook.backgroundImagePath, null,
                    notebook.storagePath, exporter, file, null
                )
                // The export runs on the IO dispatcher; its result is read as success or failure.
                val exported = withContext(Dispatchers.IO, pdfExport) as Boolean

                // The flag is cleared before sharing or showing the error, so it ends on either
                // outcome; the catch clears it too.
                pdf.value = false

                if (exported) {
                    BlePreferences.shareFile(context, file, "分享「${notebook.displayName}」第 ${save.value} 页")
                } else {
                    val toast = Toasty.error(context, "生成 PDF 失败", Toast.LENGTH_SHORT, true)
                    toast.show()
                }
            } catch (e: Exception) {
                pdf.value = false

                val toast = Toasty.error(context, "生成 PDF 错误: ${e.message}", Toast.LENGTH_SHORT, true)
                toast.show()
            }
        } else if (caseIndex == 2) {
            val repository = captured0 as StorageRepository
            val notebook = captured1 as Notebook
            val save = captured2 as State<Int>
            val pdf = captured3 as MutableState<String>
            val pdf2 = captured4 as MutableState<Boolean>

            val task = StrokeCoroutine(repository, notebook.id, save.value, notebook.storagePath, null)
            // A null result is replaced by placeholder text, and the flag is set only after the
            // text is in place.
            pdf.value = withContext(Dispatchers.IO, task) as String? ?: "（结果为空）"
            pdf2.value = true
        } else {
            val client = captured0 as ApiClient
            val onDeleted = captured1 as () -> Unit
            val deleting = captured2 as MutableState<Boolean>
            val showDialog = captured3 as MutableState<Boolean>
            val errorMsg = captured4 as MutableState<String?>

            try {
                val request = Request.Builder()
                    .url("https://notes.example/api/v1/account/deactivate")
                    .delete()
                    .build()

                val type = TypeToken.getParameterized(
                    ApiResponse::class.java,
                    ApiClient.toJavaType(Unit::class)
                ).type

                // The response body is not used; failure is seen only as an exception.
                client.fetch<Unit>(request, type)

                // State is reset before onDeleted runs, so the caller sees the dialog closed.
                deleting.value = false
                showDialog.value = false

                onDeleted.invoke()
            } catch (e: Exception) {
                showDialog.value = false
                deleting.value = false
                // Falls back to a fixed message when the exception carries none.
                errorMsg.value = e.message ?: "删除失败，请稍后重试"
            }
        }
    }
}
