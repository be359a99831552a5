/*
 * Exports the pager's current page of a document as a PDF into a folder under the public Documents
 * directory, then opens a share dialog or shows an error toast. The caller's exporting flag is
 * reset however the export ends.
 */
package app.editable.ui

import android.content.Context
import android.os.Environment
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.export.PdfExporter
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import es.dmoral.toasty.Toasty
import java.io.File
import util.BlePreferences

suspend fun exportPdfAndShare(
    pagerState: PagerState,
    doc: EditableDoc,
    context: Context,
    exporting: MutableState<Boolean>
) {
    try {
        val docDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事")
        docDir.mkdirs()
        val pageIdx = pagerState.currentPage
        // Slashes are replaced so the title stays a single file name, and the page number in the
        // name is 1-based.
        val pdfFile = File(docDir, "${doc.title.replace('/', '_')}_page_${pageIdx + 1}.pdf")
        // A pageSize string that does not name a PageSize constant falls back to A4.
        val fmt = runCatching { PageSize.valueOf(doc.pageSize) }.getOrDefault(PageSize.A4)
        val ok = PdfExporter.getInstance(context)
            .exportPageToPdf(doc.uuid, pageIdx, pdfFile, fmt, "")
        if (ok) {
            BlePreferences.shareFile(
                context, pdfFile,
                "分享「${doc.title}」第 ${pageIdx + 1} 页"
            )
        } else {
            Toasty.error(context, "生成 PDF 失败", Toasty.LENGTH_SHORT, true).show()
        }
    } catch (e: Exception) {
        Toasty.error(context, "导出错误: ${e.message}", Toasty.LENGTH_SHORT, true).show()
    } finally {
        // Runs after success, failure and exceptions alike; cancellation is also an Exception
        // here, so a cancelled export shows the error toast before the flag clears.
        exporting.value = false
    }
}
