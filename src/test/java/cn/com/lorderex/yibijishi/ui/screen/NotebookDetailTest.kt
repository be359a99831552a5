package cn.com.lorderex.yibijishi.ui.screen

import app.start.AppStores
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import api.net.ApiClient
import app.start.AppDriver
import app.auth.data.AuthRepository
import app.ble.ServiceLocator
import app.ble.dispatch.FavoriteStore
import app.ble.dispatch.NotebookRepository
import app.notebook.viewmodel.NotebookViewModel
import app.geometry.Point3D
import app.serializer.StrokeSerializer
import app.smoothing.SmoothingConfig
import app.storage.StorageRepository
import app.storage.exportPage
import app.util.ByteArrayUtil
import auth.TokenStore
import backend.BackendServer
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import layout.FitMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Notebook detail: page layout, stored strokes on the page bitmap, favourites, OCR, page PDF. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotebookDetailTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val server = BackendServer()
    private val storage get() = StorageRepository.getInstance(ctx)

    @Before fun up() {
        AppStores.reset()
        ApiClient.baseUrl = server.start().baseUrl()
        TokenStore.getInstance(ctx).clearSession()
        storage.setCurrentId(1001)
    }

    @After fun down() = server.stop()

    private fun login(phone: String): Long = runBlocking {
        val auth = AuthRepository.getInstance(ctx)
        auth.sendSmsCode(phone, "lot-1", "output-1", "pass-1", "1765800000")
        auth.loginWithSms(phone, server.lastSmsCode(phone)).uid
    }

    /** Reads and taps the screens (every window's Compose root) the way the job tests do. */
    private val ui = AppDriver(server)
    private fun texts() = ui.texts()
    private fun tap(text: String) = ui.tap(text)
    private fun settle(done: () -> Boolean) { ui.await(done) }

    /** A page file of book 7 holding one smoothed stroke from (x0, y) to (x1, y), in dot units. */
    private fun writePage(storagePath: String, page: Int, x0: Double, x1: Double, y: Double): File {
        val raw = (0..20).map { Point3D(x0 + (x1 - x0) * it / 20, y, 0.8) }
        val outline = StrokeSerializer.smooth(raw, SmoothingConfig.createDefault())
            .map { floatArrayOf(it[0].toFloat(), it[1].toFloat()) }
        val file = storage.pageFile(storagePath, page)!!.apply { parentFile!!.mkdirs() }
        storage.writeStrokes(file, listOf(StoredStroke(1L, 7L, page, outline, ByteArrayUtil.encodePoints(raw), true, 5L)))
        return file
    }

    @Test fun pageLayoutFitsEachModeToTheViewFromTheDotOrigin() {
        for (mode in FitMode.entries) for (size in PageSize2.entries) {
            val tf = ServiceLocator.computePageLayout(ctx, size, 1200, 800, 1080, mode)
            // one stroke unit is 0.0375 mm: the page's width in units fills the 1080 px view
            assertEquals(size.width / 0.0375f, tf.pageWidth, 0.01f)
            assertEquals(1080f, tf.pageWidth * tf.scale, 0.01f)
            assertEquals(1080f * size.height / size.width, tf.pageHeight * tf.scale, 0.5f)
            assertEquals(Pair(1200f, 800f), tf.offset())
            assertEquals(Pair(1200, 800), tf.viewSize())
        }
        // the integer modes of the relayout callers fit the width as well; unmeasured (0) takes the screen width
        assertEquals(ServiceLocator.computePageLayout(ctx, PageSize2.A5, 0, 0, 640, FitMode.FIT_WIDTH),
            ServiceLocator.computePageLayout(ctx, PageSize2.A5, 0, 0, 640, 64))
        val unmeasured = ServiceLocator.computePageLayout(ctx, PageSize2.A4, 0, 0)
        assertEquals(ctx.resources.displayMetrics.widthPixels.toFloat(), unmeasured.pageWidth * unmeasured.scale, 0.01f)
    }

    @Test fun pagePdfHasThePaperSizeAndIsShared() = runBlocking {
        // as on a device, the public folders lie under the external storage root the FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        writePage("active/7", 2, 3000.0, 4000.0, 5000.0)
        val notebook = Notebook(7, "第一本", pageSize = PageSize.A5, pointStartX = 2000, pointStartY = 4000, storagePath = "active/7")
        storage.exportPage(ctx, notebook, 2)

        val docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val pdf = docs.walkTopDown().single { it.name == "第一本_page_2.pdf" }
        PDFBoxResourceLoader.init(ctx)
        PDDocument.load(pdf).use { doc ->
            assertEquals(1, doc.numberOfPages)
            val box = doc.getPage(0).mediaBox
            assertEquals(148f / 25.4f * 72f, box.width, 0.01f)
            assertEquals(210f / 25.4f * 72f, box.height, 0.01f)
            // the page carries the stroke as a filled path
            val content = doc.getPage(0).contents.readBytes().toString(Charsets.ISO_8859_1)
            assertTrue(content.lines().contains("f"))
        }
        val chooser = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
    }

    /**
     * The detail screen opened at page 2 of book 7: its stored stroke is drawn into the page bitmap
     * (kept as the favourite's thumbnail), the favourite is kept for the book's uuid and that page
     * and dropped again, and "识别" asks the server once and then reads the saved text.
     */
    @Test fun detailScreenDrawsThePageFavouritesItAndRecognisesItOnce() = runBlocking {
        val uid = login("13800000011")
        AppStores.reset()
        storage.setCurrentId(uid)
        val db = NotebookDatabase.getInstance(ctx)
        db.bookDao().upsert(BookEntity("u-7", 7, "$uid", "第一本", 0, "active/7", 1, 2))
        db.bookDao().upsert(BookEntity("u-8", 8, "$uid", "第二本", 0, "active/8", 1, 2))
        FavoriteStore.getInstance(ctx).setFavorite("u-8", 2, true)
        // one stroke across page 2, from dot (3000, 5000) to (4000, 5000)
        writePage("active/7", 2, 3000.0, 4000.0, 5000.0)
        val notebook = Notebook(7, "第一本", pageSize = PageSize.A5, pointStartX = 2000, pointStartY = 4000,
            uuid = "u-7", storagePath = "active/7")
        val vm = NotebookViewModel(ctx, NotebookRepository.getInstance(ctx), storage)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            NotebookDetailScreen(notebook, vm, {}, Modifier, 2)
        }
        settle { "1 / 1" in texts() && "第 1 页" in texts() }
        assertTrue(texts().toString(), "1 / 1" in texts())

        // "识别" needs the page bitmap: until it has been drawn the screen shows its notice instead
        val quota = server.quota(uid)
        settle {
            if ("知道了" in texts()) tap("知道了") else if ("第 1 页识别结果" !in texts()) tap("识别")
            "第 1 页识别结果" in texts()
        }
        settle { server.quota(uid) == quota - 1 && storage.hasOcrText("active/7", 2) && "复制" in texts() }
        assertEquals(quota - 1, server.quota(uid))
        assertTrue(storage.hasOcrText("active/7", 2))
        tap("关闭")
        settle { "第 1 页识别结果" !in texts() }
        tap("识别")
        settle { "第 1 页识别结果" in texts() && "复制" in texts() }
        // the second time the saved text is shown: the server counted one recognition only
        assertEquals(quota - 1, server.quota(uid))
        tap("关闭")

        val kept = { runBlocking { db.favoriteDao().flowAllByOwner("$uid").first().map { it.bookUuid to it.pageId }.sortedBy { it.first } } }
        val thumbnail = FavoriteStore.getInstance(ctx).getThumbnailFile(2, "u-7")
        tap("收藏")
        settle { "取消收藏" in texts() }
        assertEquals(listOf("u-7" to 2, "u-8" to 2), kept())
        // the thumbnail is the page bitmap, 1000 px wide: one dot unit is 1000 / (148 / 0.0375) px, so
        // the stroke runs at y ≈ 253 from x ≈ 253 to 507
        val page = thumbnail.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(1000, page.width)
        assertTrue(Color.red(page.getPixel(380, 253)) < 100)
        assertTrue(Color.red(page.getPixel(380, 400)) > 200)
        // the favourites tab lists the signed-in user's pages, this one among them
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { FavoritesPage(vm) { _, _ -> } }
        settle { "第一本" in texts() && "第二本" in texts() }
        assertTrue(texts().toString(), "第一本" in texts())
        tap("取消收藏")
        settle { "收藏" in texts() }
        assertEquals(listOf("u-8" to 2), kept())
        assertFalse(thumbnail.exists())
    }
}
