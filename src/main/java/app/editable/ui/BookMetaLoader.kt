/*
 * Runs one of three background jobs as a suspend block on a CoroutineScope, picked by kind: PDF
 * export of an editable document, a version check, or PDF export of a notebook. Inputs arrive as
 * untyped fields and are cast back per kind, so the caller must pair each kind with matching
 * target, context and state types. Both exports write into one folder under the public Documents
 * directory, share the file on success, toast on failure and reset their busy state in finally.
 */
package app.editable.ui

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.export.PdfExportTask
import app.export.PdfExporter
import app.storage.BookFileTask
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.ui.screen.CheckingState
import cn.com.lorderex.yibijishi.ui.screen.ErrorState
import cn.com.lorderex.yibijishi.ui.screen.HasUpdateState
import cn.com.lorderex.yibijishi.ui.screen.ScreenEvent
import cn.com.lorderex.yibijishi.ui.screen.UpToDateState
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import es.dmoral.toasty.Toasty
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import util.BlePreferences
import version.VersionRepository

/**
 * Launch block chosen by [kind]: 0 exports a whole editable document ([target]) to PDF and
 * shares it, clearing [busy] at the end; 3 checks [target] (a [VersionRepository]) for a newer
 * version and reports it in [busy] (the About page's update state). The companion holds the page geometry of the editable
 * strokes.
 */
class BookMetaLoader(
    private val target: Any?,
    private val context: Context?,
    private val busy: MutableState<*>?,
    private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Version-check constructor: context and completion stay null and kind is fixed at 3, which
     * uses neither.
     */
    constructor(repository: VersionRepository, state: MutableState<ScreenEvent>) : this(repository, null, state, null, 3)

    /**
     * A kind other than 0, 3 or 9 matches no branch and leaves every state unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val doc = target as EditableDoc
                // Kind 0 requires a non-null context; this assertion sits outside the try, so a
                // null context throws before the finally can clear the flag.
                val ctx = context!!
                @Suppress("UNCHECKED_CAST")
                val done = busy as MutableState<Boolean>
                try {
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事")
                    dir.mkdirs()
                    // A title such as "a/b" becomes "a_b.pdf", a single file inside the folder.
                    val file = File(dir, "${doc.title.replace('/', '_')}.pdf")
                    // An unknown page size name falls back to A4.
                    val pageSize = runCatching { PageSize.valueOf(doc.pageSize) }.getOrDefault(PageSize.A4)
                    // The Boolean result picks sharing or the error toast; an exception goes to
                    // the catch instead.
                    val ok = PdfExporter.getInstance(ctx).exportDocToPdf(doc.uuid, doc.pageCount, file, pageSize, "", null)
                    if (ok) {
                        BlePreferences.shareFile(ctx, file, "分享「${doc.title}」")
                    } else {
                        Toasty.error(ctx, "生成 PDF 失败", Toast.LENGTH_SHORT, true).show()
                    }
                } catch (e: Exception) {
                    Toasty.error(ctx, "生成 PDF 错误: ${e.message}", Toast.LENGTH_SHORT, true).show()
                } finally {
                    // Reached on success, failure and exception once the try is entered, so the
                    // flag ends false on each of those paths.
                    done.value = false
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val state = busy as MutableState<ScreenEvent>
                // CheckingState is written before the fetch so observers see the check running;
                // the value of the try expression then replaces it.
                state.value = CheckingState
                state.value = try {
                    val data = (target as VersionRepository).fetchLatestVersion()
                    val versionId = data.versionId
                    // 10105 is the installed version 1.1.5; ids encode major * 10000 + minor * 100 + patch.
                    if (versionId > 10105) {
                        // Example: versionId 10203 gives 10203 / 10000 = 1, 10203 / 100 % 100 = 2
                        // and 10203 % 100 = 3, so "1.2.3".
                        HasUpdateState("${versionId / 10000}.${versionId / 100 % 100}.${versionId % 100}", data.url)
                    } else {
                        UpToDateState
                    }
                } catch (e: Exception) {
                    // Any exception from the fetch ends in ErrorState; an exception with a null
                    // message gets the fixed fallback text.
                    ErrorState(e.message ?: "检查失败")
                }
            }
            9 -> {
                // Shares the cover and every page of a notebook as one PDF named after it.
                val notebook = target as Notebook
                val ctx = context!!
                @Suppress("UNCHECKED_CAST")
                val done = busy as MutableState<Any?>
                try {
                    val storage = StorageRepository.getInstance(ctx)
                    // A notebook without a storage path is looked up under its active folder by
                    // id.
                    val path = notebook.storagePath ?: "active/${notebook.id}"
                    @Suppress("UNCHECKED_CAST")
                    val pages = (BookFileTask(storage, path, 1).run() as List<Int>).sorted()
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事")
                    dir.mkdirs()
                    val file = File(dir, "${notebook.displayName.replace('/', '_')}.pdf")
                    // An empty page list short-circuits to false without building the export task,
                    // so the user sees the failure toast.
                    val ok = pages.isNotEmpty() && PdfExportTask(
                        notebook.id, pages, notebook.pageSize.notebookSize,
                        notebook.pointStartX, notebook.pointStartY, notebook.backgroundImagePath, notebook.coverImagePath,
                        notebook.storagePath, PdfExporter.getServiceInstance(ctx), file
                    ).run()
                    if (ok) {
                        BlePreferences.shareFile(ctx, file, "分享「${notebook.displayName}」")
                    } else {
                        Toasty.error(ctx, "生成 PDF 失败", Toast.LENGTH_SHORT, true).show()
                    }
                } catch (e: Exception) {
                    Toasty.error(ctx, "生成 PDF 错误: ${e.message}", Toast.LENGTH_SHORT, true).show()
                } finally {
                    done.value = false
                }
            }
        }
    }

    companion object {
        /**
         * Maps a page point: scale by ([sx], [sy]) about the pivot ([px], [py]), rotate by
         * [angle] radians about the pivot, then shift by ([tx], [ty]).
         */
        @JvmStatic
        fun transformPoint(px: Double, py: Double, sx: Double, sy: Double, angle: Double, tx: Double, ty: Double, x: Double, y: Double): Pair<Double, Double> {
            val dx = (x - px) * sx
            val dy = (y - py) * sy
            val cos = kotlin.math.cos(angle)
            val sin = kotlin.math.sin(angle)
            // Rotates the scaled offset by angle and adds pivot and shift. Example: pivot (0,0),
            // scale 2, angle π/2, shift (1,0) maps (1,0): dx=2, dy=0, cos=0, sin=1, giving
            // (0+0−0+1, 0+0+2+0) = (1, 2).
            return Pair(px + dx * cos - dy * sin + tx, py + dy * cos + dx * sin + ty)
        }
    }
}
