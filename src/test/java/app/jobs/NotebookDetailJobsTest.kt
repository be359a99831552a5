package app.jobs

import app.start.AppStores
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Environment
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ble.dispatch.FavoriteStore
import app.start.AppDriver
import app.storage.StorageRepository
import app.stroke.StrokeProcessor
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The notebook-detail jobs, each from MainActivity against the stand-in server: the pen's strokes
 * land in book 7's page files (pages 2 and 5) through the app's stroke path, the book shows in the
 * documents grid and is opened there.
 * Pen strokes saved and drawn live: PenJobsTest.writingOnPaperShowsTheStrokeOnTheOpenPageAndSavesThePage.
 * The pager follows the pen: PenJobsTest.theOpenNotebookFollowsThePagesThePenWritesOn.
 * The card menu's "分享 PDF" shares the whole notebook: DocumentsJobsTest.shareSendsThePdf.
 * The notice for a new book from the pen: PenJobsTest.theOpenNotebookFollowsThePagesThePenWritesOn.
 * Markdown export and share has no start: only NotebookDetailContent, which nothing shows, has it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NotebookDetailJobsTest {
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val storage get() = StorageRepository.getInstance(ctx)
    private val phone = "13800138000"
    private val uid get() = app.server.uidOf(phone)

    /** The stores are process singletons (Robolectric keeps statics): each test starts without them. */
    @Before fun up() {
        AppStores.reset()
    }

    @After fun down() {
        app.stop()
        AppStores.reset()
    }

    /** The pen writes "HELL" on page 2 of book 7 and a line on page 5; turning the page saves each. */
    private fun penWrites() = runBlocking {
        val pen = StrokeProcessor(storage)
        var t = 1000L
        suspend fun line(page: Int, x0: Int, y0: Int, x1: Int, y1: Int) = (0..20).forEach { i ->
            val type = when (i) { 0 -> CoordinateType.DOWN; 20 -> CoordinateType.UP; else -> CoordinateType.MOVE }
            pen.onPenEvent(PenEvent.Coordinate(1, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 30, 0, t++, i.toLong(), 0, type, 7, page))
        }
        pen.onPenEvent(PenEvent.Page(1, 7, 2, ByteArray(0)))
        val h = 448; val w = 269; val y = 1120
        for ((n, c) in "HELL".withIndex()) {
            val x = 560 + n * 403
            if (c != 'H') line(2, x, y, x, y + h) else { line(2, x, y, x, y + h); line(2, x + w, y, x + w, y + h); line(2, x, y + h / 2, x + w, y + h / 2) }
            if (c == 'E') { line(2, x, y, x + w, y); line(2, x, y + h / 2, x + w * 4 / 5, y + h / 2) }
            if (c != 'H') line(2, x, y + h, x + w, y + h)
        }
        pen.onPenEvent(PenEvent.Page(1, 7, 5, ByteArray(0)))
        line(5, 1000, 3000, 4000, 3000)
        pen.onPenEvent(PenEvent.Page(1, 7, 6, ByteArray(0)))
    }

    /** Signs in, lets the pen write book 7 and opens it from the documents grid. */
    private fun openNotebook() {
        app.start().signIn(phone)
        app.awaitText("暂不授权").tap("暂不授权")
        check(app.await { storage.currentId.value == uid })
        penWrites()
        app.awaitText("笔记本").tapAround("转为可编辑文档")
        app.awaitText("1 / 2")
        // A person acts once the page is drawn (its bitmap is what OCR and the favourite's thumbnail take).
        check(app.await { darkPixels(app.screenshot()) > 100 }) { "the first page was never drawn" }
    }

    private fun pageFile(page: Int) = storage.pageFile("active/7", page)!!
    private fun uuid() = runBlocking { NotebookDatabase.getInstance(ctx).bookDao().getAllByUid("$uid").single().uuid }
    private fun favourites() = runBlocking {
        NotebookDatabase.getInstance(ctx).favoriteDao().flowAllByOwner("$uid").first().map { it.bookUuid to it.pageId }
    }

    /** Pixels darker than [max] in the pager's area (below the toolbar) of [shot]. */
    private fun darkPixels(shot: Bitmap, max: Int = 100): Int {
        var n = 0
        for (y in 160 until shot.height step 2) for (x in 8 until shot.width - 8 step 2) if (Color.red(shot.getPixel(x, y)) < max) n++
        return n
    }

    @Test fun gridOpensTheNotebookAtItsFirstPageWithItsStrokesDrawn() {
        openNotebook()
        assertTrue(app.texts().toString(), app.shows("第 1 页"))
        // "HELL" on page 2: dark strokes on the white page
        assertTrue(app.await { darkPixels(app.screenshot()) > 100 })
    }

    @Test fun swipeTurnsToTheNextPage() {
        openNotebook()
        app.gesture(PointF(600f, 700f) to PointF(100f, 700f))
        app.awaitText("2 / 2")
        assertTrue(app.texts().toString(), app.shows("第 2 页"))
    }

    @Test fun pinchZoomsThePageAndHoldsThePager() {
        openNotebook()
        fun white(shot: Bitmap) = (160 until shot.height).count { Color.red(shot.getPixel(360, it)) > 250 }
        val before = white(app.screenshot())
        app.gesture(PointF(300f, 700f) to PointF(100f, 700f), PointF(420f, 700f) to PointF(620f, 700f))
        // the page, scaled up, now fills the pager's height
        assertTrue("$before", white(app.screenshot()) > before + 60)
        app.gesture(PointF(600f, 700f) to PointF(100f, 700f))
        assertTrue(app.texts().toString(), app.shows("1 / 2"))
    }

    /** The page indicator's dialog jumps to page 2. */
    private fun jumpToPage2() {
        app.tap("1 / 2")
        app.awaitText("跳转到页")
        app.type("共 2 页", "2")
        app.tap("跳转")
        app.awaitText("2 / 2")
    }

    @Test fun indicatorJumpsToAPage() {
        openNotebook()
        jumpToPage2()
    }

    @Test fun favouriteKeepsThePageWithItsThumbnailAndUnfavouriteDropsIt() {
        openNotebook()
        val thumbnail = FavoriteStore.getInstance(ctx).getThumbnailFile(2, uuid())
        app.tap("收藏")
        app.awaitText("取消收藏")
        assertEquals(listOf(uuid() to 2), favourites())
        assertTrue(thumbnail.exists())
        app.tap("取消收藏")
        check(app.await { app.shows("收藏") && !app.shows("取消收藏") })
        assertEquals(emptyList<Pair<String, Int>>(), favourites())
        assertFalse(thumbnail.exists())
    }

    private fun ocrShown(): String? = app.activity.let { _ ->
        val views = Class.forName("android.view.WindowManagerGlobal").let { g ->
            val global = g.getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            (g.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<android.view.View>).toList()
        }
        fun find(v: android.view.View): TextView? = v as? TextView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        views.firstNotNullOfOrNull { find(it) }?.text?.toString()
    }

    /** Taps "识别" until the page's bitmap is there (before it, the screen shows its notice) and the text shows. */
    private fun recognise() = check(app.await {
        if (app.shows("知道了")) app.tap("知道了") else if (!app.shows("第 1 页识别结果")) app.tap("识别")
        app.shows("第 1 页识别结果") && app.enabled("复制")
    }) { app.texts().toString() }

    @Test fun recogniseAsksTheServerOnceThenReadsTheSavedText() {
        openNotebook()
        val quota = app.server.quota(uid)
        recognise()
        // the server's text (tesseract's reading of the page) is saved for the page and shown
        val saved = storage.loadOcrText("active/7", 2)!!
        assertTrue(saved.isNotBlank())
        assertEquals(saved, ocrShown())
        assertEquals(quota - 1, app.server.quota(uid))
        app.tap("关闭")
        recognise()
        assertEquals(quota - 1, app.server.quota(uid))
    }

    @Test fun copyPutsTheTextOnTheClipboardAndRecogniseAgainAsksTheServer() {
        openNotebook()
        val quota = app.server.quota(uid)
        recognise()
        app.tap("复制")
        app.awaitText("已复制")
        val clip = ctx.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertEquals(storage.loadOcrText("active/7", 2), clip)
        app.tap("重新识别")
        check(app.await { app.server.quota(uid) == quota - 2 && "复制" in app.texts() }) { app.texts().toString() }
        assertEquals(clip, storage.loadOcrText("active/7", 2))
    }

    private fun sharedPdf(name: String): PDDocument {
        val chooser = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("application/pdf", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事/$name")
        PDFBoxResourceLoader.init(ctx)
        return PDDocument.load(pdf)
    }

    @Test fun exportPageMakesAnA4PdfAndSharesIt() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        openNotebook()
        app.tap("更多")
        app.tap("导出本页")
        check(app.await { shadowOf(ctx as android.app.Application).peekNextStartedActivity() != null })
        sharedPdf("笔记本_page_2.pdf").use { doc ->
            assertEquals(1, doc.numberOfPages)
            assertEquals(210f / 25.4f * 72f, doc.getPage(0).mediaBox.width, 0.01f)
        }
    }

    @Test fun deletePageRemovesItsFileAndFavourite() {
        openNotebook()
        app.tap("收藏")
        app.awaitText("取消收藏")
        app.tap("更多")
        app.tap("删除本页")
        app.awaitText("确定删除第 1 页吗？（共 2 页）")
        app.tap("删除")
        app.awaitText("1 / 1")
        assertFalse(pageFile(2).exists())
        assertTrue(pageFile(5).exists())
        assertEquals(emptyList<Pair<String, Int>>(), favourites())
    }

    @Test fun backAndSystemBackLeaveTheNotebook() {
        openNotebook()
        app.tap("返回")
        check(app.await { app.shows("文稿") && !app.shows("1 / 2") }) { app.texts().toString() }
        app.tapAround("转为可编辑文档")
        app.awaitText("1 / 2")
        app.back()
        check(app.await { app.shows("文稿") && !app.shows("1 / 2") }) { app.texts().toString() }
    }

    @Test fun favouritesTabListsThePageAndOpensTheNotebookThere() {
        openNotebook()
        jumpToPage2()
        app.tap("收藏")
        app.awaitText("取消收藏")
        app.tap("返回")
        app.awaitText("收藏夹").tap("收藏夹")
        app.awaitText("笔记本")
        assertFalse(app.texts().toString(), app.shows("暂无收藏"))
        app.tap("笔记本")
        app.awaitText("2 / 2")
        assertTrue(app.shows("取消收藏"))
    }
}
