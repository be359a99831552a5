package androidx.room

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import com.google.gson.reflect.TypeToken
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
import app.storage.StorageRepository
import app.storage.exportPage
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
            // Re-runs the query once at start and again after each change of the tables, and
            // emits every result (Room's own query flow).
            (captured2 as FlowCollector<Any?>).emitAll(
                CoroutinesRoom.createFlow(
                    captured1 as RoomDatabase, captured0 as Boolean,
                    captured3 as Array<String>, captured4 as Callable<Any?>
                )
            )
        } else if (caseIndex == 1) {
            val notebook = captured1 as Notebook
            val context = captured2 as Context

            val save = captured3 as State<Int>
            val pdf = captured4 as MutableState<Boolean>

            // The export body lives in StorageRepository.exportPage; the flag is cleared once it
            // has shared the file or shown the error.
            StorageRepository.getInstance(context).exportPage(context, notebook, save.value)
            pdf.value = false
        } else if (caseIndex == 2) {
            val repository = captured0 as StorageRepository
            val notebook = captured1 as Notebook
            val save = captured2 as State<Int>
            val pdf = captured3 as MutableState<String>
            val pdf2 = captured4 as MutableState<Boolean>

            // A null result is replaced by placeholder text, and the flag is set only after the
            // text is in place.
            pdf.value = withContext(Dispatchers.IO) { repository.loadOcrText(notebook.storagePath, save.value) } ?: "（结果为空）"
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
