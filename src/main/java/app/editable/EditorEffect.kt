/*
 * Runs one of several editor side effects, chosen by caseIndex, on three captured values that each
 * case casts to the types it needs. Case 0 refreshes page-cache entries for changed strokes, case
 * 1 copies pan and clamped zoom into the canvas view model, case 2 switches to the editable tab,
 * case 3 copies a picked file to the cache directory and starts an import task, and any other
 * index runs one of two callbacks based on the pending action. Callers must pass the captured
 * values in the order the chosen case reads them, or a cast fails.
 */
package app.editable

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.viewModelScope
import app.ble.CoroutineTask
import app.canvas.CanvasViewModel
import app.notebook.viewmodel.NotebookViewModel
import app.util.ByteArrayUtil
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.ui.screen.NotebookTab
import cn.com.lorderex.yibijishi.ui.screen.ScreenAction
import cn.com.lorderex.yibijishi.ui.screen.ScreenActionD
import cn.com.lorderex.yibijishi.ui.screen.ScreenActionF
import es.dmoral.toasty.Toasty
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditorEffect(val caseIndex: Int, val captured1: Any?, val captured2: Any?, val captured3: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val dirty = captured1 as Set<Long>
                val allStrk = captured2 as List<EditableStroke>
                val vm = captured3 as EditableCanvasViewModel
                // 先移除这些笔画的旧数据，再逐条写入新数据
                for (strokeId in dirty) vm.pageCache.remove(strokeId)
                // Ids in dirty that have no stroke in allStrk stay removed; e.g. dirty {1, 2} with
                // strokes 1 and 3 leaves 2 gone and re-adds only 1.
                for (stroke in allStrk.filter { it.id in dirty }) vm.pageCache.add(stroke)
            }
            1 -> {
                val vm = captured1 as CanvasViewModel
                vm.panOffsetState.value = (captured2 as MutableState<Offset>).value
                // Zoom is clamped into 0.5 to 3, so 5 becomes 3f and 0.2 becomes 0.5f.
                vm.zoomState.value = (captured3 as MutableState<Number>).value.toFloat().coerceIn(0.5f, 3f)
            }
            2 -> {
                val vm = captured1 as EditableDocViewModel
                val ed = captured2 as State<String?>
                val nbTab = captured3 as MutableState<NotebookTab>
                // A null value changes neither the tab nor pageState.
                if (ed.value != null) {
                    nbTab.value = NotebookTab.EDITABLE
                    vm.pageState.value = null
                }
            }
            3 -> {
                val context = captured1 as Context
                val uri = captured2 as Uri
                val vm = captured3 as NotebookViewModel
                // 读取URI到临时文件
                val tmp = File(context.cacheDir, "import_tmp_${System.currentTimeMillis()}.bak")
                try {
                    context.contentResolver.openInputStream(uri)?.use { inp ->
                        tmp.outputStream().use { out -> ByteArrayUtil.copyStream(inp, out) }
                    }
                    Toasty.info(context, "正在导入，请稍候...", Toast.LENGTH_SHORT, true).show()
                    // The task runs in the view model's scope, not this effect's scope, and is not
                    // awaited, so failures inside it are not caught by the catch below.
                    vm.viewModelScope.launch { CoroutineTask(10, vm, 0, tmp)(this) }
                } catch (e: Exception) {
                    // Deleting the partial temp file keeps failed reads from leaving files in the
                    // cache.
                    tmp.delete()
                    Toasty.error(context, "读取文件失败：${e.message}", Toast.LENGTH_SHORT, true).show()
                }
            }
            else -> {
                // Reached for any caseIndex other than 0 to 3, negative values included.
                val onD = captured1 as () -> Unit
                val onF = captured2 as () -> Unit
                val pending = captured3 as MutableState<ScreenAction?>
                // 根据待处理的操作类型调用对应回调
                when (pending.value) {
                    is ScreenActionD -> onD()
                    is ScreenActionF -> onF()
                    else -> Unit
                }
            }
        }
    }
}
