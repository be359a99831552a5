package app.editable

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.editable.repo.AppSettings
import app.geometry.Point3D
import app.storage.StorageRepository
import app.util.ByteArrayUtil
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Editable documents: copy of a notebook into a document, and page files, on real files and the
 * Room table.
 */
@RunWith(RobolectricTestRunner::class)
class EditableDocTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val pages = AppSettings.getInstance(context)

    /** Runs the main looper until [done] holds (view-model work is on Main and Default). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stroke(id: Long, vararg xy: Float) =
        EditableStroke(id = id, outlineFlat = xy, rawFlat = DoubleArray(xy.size / 2 * 3) { i -> if (i % 3 == 2) 1.0 else xy[i / 3 * 2 + i % 3].toDouble() }, bounds = EditableStroke.computeBounds(xy))

    private fun newDoc(vararg pageStrokes: List<EditableStroke>): String = runBlocking {
        val uuid = "doc-" + System.nanoTime()
        val vm = EditableDocViewModel(context)
        pageStrokes.forEachIndexed { i, s -> pages.saveStrokes(uuid, i, s) }
        vm.store.insertDoc(EditableDoc(uuid = uuid, title = "t", pageCount = pageStrokes.size, createdAt = 1, updatedAt = 1))
        uuid
    }

    private fun outline(uuid: String, page: Int) = pages.loadEditPage(uuid, page).map { it.outlineFlat.toList() }

    @Test
    fun copyOfANotebookGivesADocumentWithItsPagesStrokes() {
        val storage = StorageRepository.getInstance(context).apply { setCurrentId(1L) }
        val pts = listOf(Point3D(110.0, 220.0, 30.0), Point3D(130.0, 240.0, 20.0))
        for (page in 0..2) {
            // page 1 of the notebook is empty: the copy keeps pages 0 and 2 only
            val strokes = if (page == 1) emptyList() else listOf(
                StoredStroke(page + 1L, 7L, page, listOf(floatArrayOf(110f + page, 220f), floatArrayOf(130f, 240f)), ByteArrayUtil.encodePoints(pts), true, 99L)
            )
            storage.writeStrokes(storage.fileFor(7L, page), strokes)
        }
        val vm = EditableDocViewModel(context)
        runBlocking { CreateCopyCoroutine(vm, "第一本", "A5", 7L, null, null, 3, null, 100, 200)() }

        waitFor { vm.strokes.value.any { it.sourceBookId == 7L } }
        val doc = vm.strokes.value.single { it.sourceBookId == 7L }
        assertEquals(listOf("第一本 - 副本", "2", "A5", doc.uuid), listOf(doc.title, doc.pageCount.toString(), doc.pageSize, vm.page.value))
        val first = pages.loadEditPage(doc.uuid, 0).single()
        // the notebook's dot origin is taken off outline and raw points
        assertEquals(listOf(10f, 20f, 30f, 40f), first.outlineFlat.toList())
        assertEquals(listOf(10.0, 20.0, 30.0, 30.0, 40.0, 20.0), first.rawFlat.toList())
        assertEquals(listOf(12f, 20f, 30f, 40f), pages.loadEditPage(doc.uuid, 1).single().outlineFlat.toList())
        assertFalse(pages.strokeFile(doc.uuid, 2, false).exists())
    }

    @Test
    fun deletePageRenumbersThePageFiles() {
        val uuid = newDoc(listOf(stroke(1, 1f, 1f)), listOf(stroke(2, 2f, 2f)), listOf(stroke(3, 3f, 3f)))
        val vm = EditableDocViewModel(context)
        assertEquals(2, runBlocking { vm.deletePage(uuid, 1, 3) })

        assertEquals(listOf(listOf(listOf(1f, 1f)), listOf(listOf(3f, 3f))), listOf(outline(uuid, 0), outline(uuid, 1)))
        assertFalse(pages.strokeFile(uuid, 2, false).exists())
        waitFor { vm.strokes.value.any { it.uuid == uuid && it.pageCount == 2 } }
    }
}
