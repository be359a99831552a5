/*
 * Builds the PDF with PdfExportTask on the IO dispatcher while the calling coroutine waits, then
 * hands the file to the share helper. A false result and any exception each end in an error toast,
 * except cancellation.
 */
package app.storage

import android.content.Context
import android.os.Environment
import android.widget.Toast
import app.export.PdfExportTask
import app.export.PdfExporter
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import es.dmoral.toasty.Toasty
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.BlePreferences

/**
 * Exports one page of [notebook] (a page number) to a PDF of the paper's size in the public
 * Documents folder and opens the share sheet for it; failures are shown as a toast.
 */
suspend fun StorageRepository.exportPage(context: Context, notebook: Notebook, page: Int) {
    try {
        val os = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val dir = File(os, "一笔记事")
        dir.mkdirs()

        // A slash in the name would be read as a subfolder, so it becomes an underscore: notebook
        // "a/b", page 3 gives "a_b_page_3.pdf".
        val fileName = "${notebook.displayName.replace('/', '_')}_page_${page}.pdf"
        val file = File(dir, fileName)

        val exporter = PdfExporter.getServiceInstance(context)
        val pdfExport = PdfExportTask(
            notebook.id, listOf(page), notebook.pageSize.notebookSize,
            notebook.pointStartX, notebook.pointStartY, notebook.backgroundImagePath, null,
            notebook.storagePath, exporter, file
        )
        // The export does file I/O, so it runs off the caller's thread.
        val exported = withContext(Dispatchers.IO) { pdfExport.run() }

        if (exported) {
            BlePreferences.shareFile(context, file, "分享「${notebook.displayName}」第 ${page} 页")
        } else {
            val toast = Toasty.error(context, "生成 PDF 失败", Toast.LENGTH_SHORT, true)
            toast.show()
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine still stops the caller instead of showing an
        // error toast.
        throw e
    } catch (e: Exception) {
        val toast = Toasty.error(context, "生成 PDF 错误: ${e.message}", Toast.LENGTH_SHORT, true)
        toast.show()
    }
}
