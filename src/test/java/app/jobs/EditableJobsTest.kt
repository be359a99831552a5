/*
 * Runs the editable-document features end to end through MainActivity with AppDriver. copied()
 * signs in, feeds pen events through StrokeProcessor into StorageRepository for book 7, refreshes
 * the list and taps the card action that makes an editable copy. opened() then opens that copy and
 * waits until page 0's view model holds its two strokes. Tests act through taps, typing and
 * gestures, then check two things: the view models fetched from the activity's ViewModelStore by
 * key, and the page files read back through AppSettings. Exports are checked through the chooser
 * intent the activity starts and the PDF written to the public Documents folder.
 */
package app.jobs

import app.start.AppStores
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.editable.repo.AppSettings
import app.start.AppDriver
import app.storage.StorageRepository
import app.stroke.StrokeProcessor
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The editable-document jobs, each from MainActivity: a notebook the pen wrote on is copied from
 * its card, then the copy is listed, opened, edited and exported as a person does it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditableJobsTest {
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the singleton is fetched on each use.
     */
    private val pages get() = AppSettings.getInstance(ctx)

    @Before fun up() {
        AppStores.reset(closeDatabase = true)
        // on a device the public Documents folder lies in external storage, which Robolectric keeps apart
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).parentFile!!.toPath())
    }

    /**
     * Only stops the app; the stores are reset in up before the next test.
     */
    @After fun down() {
        app.stop()
    }

    /** The pen writes [strokes] (x, y pairs in page units) on [page] of [book], then leaves the page. */
    private fun penWrites(book: Long, page: Int, vararg strokes: IntArray) = runBlocking {
        val pen = StrokeProcessor(StorageRepository.getInstance(ctx))
        pen.onPenEvent(PenEvent.Page(1, book, page, ByteArray(0)))
        var t = 1L
        // t keeps counting across strokes, so every coordinate event gets a later timestamp than
        // the one before.
        for (s in strokes) for (i in 0 until s.size / 2) {
            // The first matching branch wins. A one-point stroke therefore gets only DOWN, because
            // i = 0 also equals s.size / 2 - 1. A two-point stroke gets DOWN then UP.
            val type = when (i) { 0 -> CoordinateType.DOWN; s.size / 2 - 1 -> CoordinateType.UP; else -> CoordinateType.MOVE }
            pen.onPenEvent(PenEvent.Coordinate(1, s[2 * i], s[2 * i + 1], 30, 0, t++, i.toLong(), 0, type, book, page))
        }
        pen.onPenEvent(PenEvent.Page(1, 0, 0, ByteArray(0)))
    }

    /**
     * Gives 8 points evenly spaced from (x0, y0) to (x1, y1) with integer division. For example,
     * line(1000, 1000, 2000, 1000) gives x values 1000, 1142, 1285 and so on up to 2000, all at y
     * 1000.
     */
    private fun line(x0: Int, y0: Int, x1: Int, y1: Int) = IntArray(16) { i -> if (i % 2 == 0) x0 + (x1 - x0) * (i / 2) / 7 else y0 + (y1 - y0) * (i / 2) / 7 }

    /**
     * The key matches the default key ViewModelProvider uses for an activity-scoped view model, so
     * this is the same instance the screen uses.
     */
    private val docVm get() = app.activity.viewModelStore.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + EditableDocViewModel::class.java.canonicalName) as EditableDocViewModel
    /**
     * single() fails unless exactly one document is listed.
     */
    private val doc: EditableDoc get() = docVm.strokes.value.single()
    /**
     * Page view models are stored under the key "uuid_page".
     */
    private fun pageVm(page: Int) = app.activity.viewModelStore.get("${doc.uuid}_$page") as EditableCanvasViewModel

    /**
     * Signs in; the pen writes two strokes on page 1 of book 7 and one on page 2; the notebook
     * card's "转为可编辑文档" makes the copy, which the editable tab then lists.
     */
    private fun copied() {
        app.start().signIn("13800138000")
        app.awaitText("暂不授权").tap("暂不授权")
        // Page 0 gets two strokes and page 1 gets one, so the copy has 2 pages holding 2 and 1
        // strokes.
        penWrites(7, 0, line(1000, 1000, 2000, 1000), line(3500, 4000, 4500, 5000))
        penWrites(7, 1, line(1500, 3000, 2500, 3000))
        // The refresh lists book 7 at once instead of waiting for the list's own pass.
        app.tap("刷新")
        app.awaitText("转为可编辑文档").tap("转为可编辑文档")
        app.awaitText("副本")
    }

    /** The window bounds of the pager, whose current page is the canvas. */
    private fun canvas() = app.find { it.config.contains(SemanticsProperties.HorizontalScrollAxisRange) }.last().boundsInWindow

    /** Opens the copy from its card, on the editable tab. */
    private fun opened() {
        copied()
        app.tap(doc.title)
        app.awaitText("第 1 / 2 页")
        // check with await makes opened() fail if page 0 never loads.
        check(app.await { pageVm(0).strokes.value.size == 2 })
    }

    @Test fun copyOfANotebookIsListedOnTheEditableTab() {
        copied()
        // The copy's title is the notebook's name with " - 副本" appended.
        assertEquals("笔记本 - 副本", doc.title)
        assertEquals("已创建可编辑副本「笔记本 - 副本」（共 2 页）", ShadowToast.getTextOfLatestToast())
        assertTrue(app.texts().toString(), app.shows("共 2 页"))
        assertEquals(listOf(2, 1), (0..1).map { pages.loadEditPage(doc.uuid, it).size })
    }

    @Test fun openingADocumentShowsItsPagesAndBackReturns() {
        opened()
        app.tapLast("返回")
        assertFalse(app.texts().toString(), app.shows("第 1 / 2 页"))
        assertTrue(app.shows("可编辑"))
    }

    @Test fun pageJumpBackToFirstAndDocumentInfo() {
        opened()
        app.tap("1 / 2")
        app.type("页码", "2")
        app.tapLast("跳转")
        app.awaitText("第 2 / 2 页")
        app.tapLast("更多")
        app.tapLast("回到第一页")
        app.awaitText("第 1 / 2 页")
        app.tapLast("更多")
        app.tapLast("文档信息")
        // The info dialog shows the uuid and the page count on two lines.
        assertTrue(app.texts().toString(), app.shows("编号：${doc.uuid}\n页数：2"))
    }

    @Test fun deletingThePageRenumbersTheFilesAndTheCount() {
        opened()
        app.tapLast("更多")
        app.tapLast("删除当前页")
        app.tapLast("删除")
        // Deleting page 1 of 2 leaves one page, and its file 0 now holds the former second page's
        // single stroke.
        app.awaitText("第 1 / 1 页")
        assertEquals(1, docVm.strokes.value.single().pageCount)
        assertEquals(1, pages.loadEditPage(doc.uuid, 0).size)
        assertFalse(pages.strokeFile(doc.uuid, 1, false).exists())
    }

    @Test fun dragSelectsTheStrokesInsideAndDeleteRemovesThem() {
        opened()
        app.tap("绘图")
        assertTrue(app.shows("全选"))
        val vm = pageVm(0)
        val canvas = canvas()
        // The stroke with the smallest left bound is the first line, which starts at x 1000. The
        // other page-0 stroke starts at 3500.
        val target = vm.strokes.value.minBy { it.bounds[0] }
        val (l, t) = vm.toPhysicalPoint(target.bounds[0], target.bounds[1])
        val (r, b) = vm.toPhysicalPoint(target.bounds[2], target.bounds[3])
        // toPhysicalPoint is relative to the canvas, so the canvas origin is added. The 30-pixel
        // padding encloses the target but stays clear of the other stroke.
        app.gesture(PointF(canvas.left + l - 30, canvas.top + t - 30) to PointF(canvas.left + r + 30, canvas.top + b + 30))
        assertTrue(app.await { vm.selection.value.isNotEmpty() })
        assertEquals(setOf(target.id), vm.selection.value)
        app.tapLast("删除")
        // The wait ends only when the file and the in-memory list agree and one stroke remains.
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 0).map { it.id } == vm.strokes.value.map { it.id } && vm.strokes.value.size == 1 })
        assertFalse(target.id in pages.loadEditPage(doc.uuid, 0).map { it.id })
        app.tap("查看")
        // Leaving for "查看" hides the select-mode button "全选".
        assertFalse(app.shows("全选"))
    }

    @Test fun selectAllRecolourUndoRedo() {
        opened()
        app.tap("绘图")
        app.tap("全选")
        app.tap("颜色")
        app.awaitText("选择颜色")
        val vm = pageVm(0)
        // the swatches are the dialog's clickable circles without text; the third is red
        val swatches = app.find { it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text) == null }
        // takeLast(12) counts from the end of the node list, so clickables elsewhere on screen
        // don't shift the index of the swatch pressed.
        app.press(swatches.takeLast(12)[2], "the red swatch")
        val red = 0xFFD32F2FL
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 0).all { it.color == red } })
        app.tap("撤销")
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 0).all { it.color == 0xFF000000L } })
        app.tap("重做")
        // Redo is checked in the file and in the view model's strokes.
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 0).all { it.color == red } && vm.strokes.value.all { it.color == red } })
    }

    @Test fun movingTheSelectionByItsCentreHandleMovesTheSavedStrokes() {
        opened()
        app.tap("绘图")
        app.tap("全选")
        app.tap("移动/变换")
        val vm = pageVm(0)
        val before = pages.loadEditPage(doc.uuid, 0).associate { it.id to it.bounds[0] }
        val canvas = canvas()
        val box = vm.strokes.value.map { it.bounds }
        // The centre of the union of all stroke bounds is where the move handle is pressed.
        val (cx, cy) = vm.toPhysicalPoint((box.minOf { it[0] } + box.maxOf { it[2] }) / 2, (box.minOf { it[1] } + box.maxOf { it[3] }) / 2)
        val unit = vm.toPhysicalPoint(1f, 0f).first - vm.toPhysicalPoint(0f, 0f).first
        // the drag starts where the finger has passed the touch slop, so it starts short of the centre
        val slop = android.view.ViewConfiguration.get(ctx).scaledTouchSlop
        // Starting slop pixels before the centre means the drag takes effect at the centre and
        // moves right by about 100 pixels. steps = 4 * slop keeps each move step small.
        app.gesture(PointF(canvas.left + cx - slop, canvas.top + cy) to PointF(canvas.left + cx + 100, canvas.top + cy), steps = 4 * slop)
        // The check allows half of the 100-pixel drag. For example, at 2 pixels per page unit,
        // each left bound must grow by more than 25 page units.
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 0).all { it.bounds[0] > before[it.id]!! + 50 / unit } })
    }

    // "复制" has room on the select-mode toolbar only from a 411 dp wide phone
    @Config(qualifiers = "w411dp-h640dp-xhdpi")
    @Test fun copiedStrokesPasteOntoAnotherPage() {
        opened()
        app.tap("绘图")
        app.tap("全选")
        app.tap("复制")
        app.tap("查看")
        app.tap("1 / 2")
        app.type("页码", "2")
        app.tapLast("跳转")
        app.awaitText("第 2 / 2 页")
        app.tap("粘贴")
        // Page 2 had 1 stroke, and the 2 pasted strokes bring it to 3.
        assertTrue(app.await { pages.loadEditPage(doc.uuid, 1).size == 3 })
    }

    @Test fun exportingThePageSharesItsPdf() {
        opened()
        app.tapLast("更多")
        app.tapLast("导出PDF并分享")
        val title = "分享「${doc.title}」第 1 页"
        assertTrue(ShadowToast.getTextOfLatestToast(), app.await { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The exported file is named from the title plus "_page_1" for the first page.
        assertTrue(File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS), "一笔记事/${doc.title}_page_1.pdf").length() > 0)
    }

    @Test fun aTitleWithADateExportsThePage() {
        copied()
        app.tap("更多")
        app.tap("重命名")
        app.type(doc.title, "5/1")
        app.tapLast("保存")
        app.awaitText("5/1").tap("5/1")
        app.awaitText("第 1 / 2 页")
        app.tapLast("更多")
        app.tapLast("导出PDF并分享")
        assertTrue(ShadowToast.getTextOfLatestToast(), app.await { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        // The slash in the title "5/1" appears as "_" in the exported file name.
        assertTrue(File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS), "一笔记事/5_1_page_1.pdf").length() > 0)
    }

    @Test fun documentCardMenuExportsRenamesAndDeletes() {
        copied()
        app.tap("更多")
        app.tap("导出PDF并分享")
        assertTrue(ShadowToast.getTextOfLatestToast(), app.await { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        app.tap("更多")
        app.tap("重命名")
        app.type(doc.title, "周记")
        app.tapLast("保存")
        app.awaitText("周记")
        // doc reads the view model's list, so this confirms the rename reached the stored
        // document.
        assertEquals("周记", doc.title)
        assertEquals("已重命名", ShadowToast.getTextOfLatestToast())
        // The document's folder under filesDir/editable must exist before the delete and be gone
        // after it.
        val dir = File(ctx.filesDir, "editable/${doc.uuid}")
        assertTrue(dir.exists())
        app.tap("更多")
        app.tap("删除")
        app.tapLast("删除")
        assertTrue(app.await { docVm.strokes.value.isEmpty() })
        assertTrue(app.await { ShadowToast.getTextOfLatestToast() == "已删除" })
        assertFalse(app.shows("周记"))
        assertFalse(dir.exists())
    }
}
