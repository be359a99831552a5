package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import api.net.ApiClient
import app.auth.data.AuthRepository
import app.ble.ServiceLocator
import app.ble.dispatch.FavoriteStore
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
import cn.com.lorderex.yibijishi.ocr.OcrClient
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
        ApiClient.baseUrl = server.start().baseUrl()
        TokenStore.getInstance(ctx).clearSession()
        storage.setCurrentId(1001)
    }

    @After fun down() = server.stop()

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

    @Test fun favouriteIsAddedThenRemovedForItsBookAndPage() = runBlocking {
        val db = NotebookDatabase.getInstance(ctx)
        db.bookDao().upsert(BookEntity("u-7", 7, "1001", "第一本", 0, "active/7", 1, 2))
        db.bookDao().upsert(BookEntity("u-8", 8, "1001", "第二本", 0, "active/8", 1, 2))
        val store = FavoriteStore.getInstance(ctx)
        val thumbnail = Bitmap.createBitmap(70, 99, Bitmap.Config.ARGB_8888)
        store.setFavorite("u-8", 3, true)
        store.setFavorite("u-7", 3, true, thumbnail)
        store.setFavorite("u-7", 3, true, thumbnail)
        val kept = { runBlocking { db.favoriteDao().flowAllByOwner("1001").first().map { it.bookUuid to it.pageId }.sortedBy { it.first } } }
        assertEquals(listOf("u-7" to 3, "u-8" to 3), kept())
        assertTrue(store.getThumbnailFile(3, "u-7").exists())

        store.setFavorite("u-7", 3, false)
        assertEquals(listOf("u-8" to 3), kept())
        assertFalse(store.isFavorite("u-7", 3))
        assertFalse(store.getThumbnailFile(3, "u-7").exists())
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

    @Test fun ocrComesFromTheServerFirstThenFromTheSavedText() = runBlocking {
        val auth = AuthRepository.getInstance(ctx)
        auth.sendSmsCode("13800000011", "lot-1", "output-1", "pass-1", "1765800000")
        val uid = auth.loginWithSms("13800000011", server.lastSmsCode("13800000011")).uid
        storage.setCurrentId(uid)
        val quota = server.quota(uid)
        val page = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(page).apply {
            drawColor(Color.WHITE)
            drawText("HELLO 2026", 40f, 130f, Paint().apply { color = Color.BLACK; textSize = 96f; isAntiAlias = true })
        }
        assertFalse(storage.hasOcrText("active/7", 2))
        OcrClient(ctx).recognizeAndSave(page, 7, 2, "active/7")
        assertEquals(quota - 1, server.quota(uid))
        assertTrue(storage.hasOcrText("active/7", 2))
        assertTrue(storage.loadOcrText("active/7", 2)!!.contains("HELLO"))
    }
}
