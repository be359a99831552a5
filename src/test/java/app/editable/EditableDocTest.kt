/*
 * Exercises the editable-document view models directly against real page files and the database,
 * without the UI. newDoc seeds a document by saving each page's strokes through AppSettings and
 * inserting a row through EditableDocViewModel's store, and openPage loads one page into an
 * EditableCanvasViewModel. Edits run asynchronously, so each test calls waitFor to pump the main
 * looper until the expected change shows up in the page files, which outline and loadEditPage read
 * back. Every document gets a uuid from System.nanoTime, so tests sharing the app's storage never
 * touch each other's files.
 */
package app.editable

import android.content.Context
import android.os.Looper
import androidx.compose.ui.geometry.Rect
import androidx.test.core.app.ApplicationProvider
import app.editable.repo.AppSettings
import app.editable.ui.CanvasTransformJob
import app.editable.ui.EditorActionLambda
import app.geometry.Point3D
import app.storage.StorageRepository
import app.util.ByteArrayUtil
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Editable documents: copy of a notebook, page files, and the editor's selection, transform,
 * recolour, copy/paste and undo/redo on real page files and the Room table.
 */
@RunWith(RobolectricTestRunner::class)
class EditableDocTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The AppSettings singleton is used both to seed page files and to read them back for
     * assertions.
     */
    private val pages = AppSettings.getInstance(context)

    /** Runs the main looper until [done] holds (view-model work is on Main and Default). */
    private fun waitFor(done: () -> Boolean) {
        // The 20-second deadline turns a hang into a "timed out" assertion failure instead of an
        // endless loop.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // idle() runs the posted main-thread tasks, and the short sleep gives the
            // Default-dispatcher threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One last idle after the condition holds flushes work posted together with the final
        // change, so the state is settled when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * rawFlat holds three doubles per point: x, y and a fixed 1.0. For example, stroke(1, 1f, 2f)
     * gives outline [1, 2] and raw [1.0, 2.0, 1.0], since index i maps to xy[i / 3 * 2 + i % 3]
     * unless i % 3 == 2.
     */
    private fun stroke(id: Long, vararg xy: Float) =
        EditableStroke(id = id, outlineFlat = xy, rawFlat = DoubleArray(xy.size / 2 * 3) { i -> if (i % 3 == 2) 1.0 else xy[i / 3 * 2 + i % 3].toDouble() }, bounds = EditableStroke.computeBounds(xy))

    /**
     * Each vararg list becomes page i's file, and pageCount is the number of lists. The view model
     * is built only to reach its store.
     */
    private fun newDoc(vararg pageStrokes: List<EditableStroke>): String = runBlocking {
        val uuid = "doc-" + System.nanoTime()
        val vm = EditableDocViewModel(context)
        pageStrokes.forEachIndexed { i, s -> pages.saveStrokes(uuid, i, s) }
        vm.store.insertDoc(EditableDoc(uuid = uuid, title = "t", pageCount = pageStrokes.size, createdAt = 1, updatedAt = 1))
        uuid
    }

    private fun openPage(uuid: String, page: Int): EditableCanvasViewModel = runBlocking {
        EditableCanvasViewModel(context).also { it.loadPage(context, uuid, page, PageSize.A4) }
    }

    /**
     * FloatArray equality is by identity, so each outline is converted to a List so the assertions
     * compare values.
     */
    private fun outline(uuid: String, page: Int) = pages.loadEditPage(uuid, page).map { it.outlineFlat.toList() }

    @Test
    fun copyOfANotebookGivesADocumentWithItsPagesStrokes() {
        // The signed-in id is saved and switched to 1 so the notebook files below resolve under
        // one user, then restored once the copy has started.
        val storage = StorageRepository.getInstance(context)
        val signedIn = storage.currentId.value
        storage.setCurrentId(1L)
        val pts = listOf(Point3D(110.0, 220.0, 30.0), Point3D(130.0, 240.0, 20.0))
        for (page in 0..2) {
            // page 1 of the notebook is empty: the copy keeps pages 0 and 2 only
            val strokes = if (page == 1) emptyList() else listOf(
                StoredStroke(page + 1L, 7L, page, listOf(floatArrayOf(110f + page, 220f), floatArrayOf(130f, 240f)), ByteArrayUtil.encodePoints(pts), true, 99L)
            )
            storage.writeStrokes(storage.fileFor(7L, page), strokes)
        }
        val vm = EditableDocViewModel(context)
        // The last two arguments, 100 and 200, are the origin the assertions expect to be
        // subtracted: x 110 becomes 10 and y 220 becomes 20.
        runBlocking { CreateCopyCoroutine(vm, "第一本", "A5", 7L, null, null, 3, null, 100, 200)() }
        storage.setCurrentId(signedIn)

        // The copy is listed asynchronously, so the test waits for the row with source book 7.
        waitFor { vm.strokes.value.any { it.sourceBookId == 7L } }
        val doc = vm.strokes.value.single { it.sourceBookId == 7L }
        assertEquals(listOf("第一本 - 副本", "2", "A5", doc.uuid), listOf(doc.title, doc.pageCount.toString(), doc.pageSize, vm.page.value))
        val first = pages.loadEditPage(doc.uuid, 0).single()
        // the notebook's dot origin is taken off outline and raw points
        assertEquals(listOf(10f, 20f, 30f, 40f), first.outlineFlat.toList())
        // Raw points keep their third value: (110, 220, 30) becomes (10, 20, 30) and (130, 240,
        // 20) becomes (30, 40, 20).
        assertEquals(listOf(10.0, 20.0, 30.0, 30.0, 40.0, 20.0), first.rawFlat.toList())
        // Notebook page 2 becomes copy page 1, and its first x of 112 becomes 12.
        assertEquals(listOf(12f, 20f, 30f, 40f), pages.loadEditPage(doc.uuid, 1).single().outlineFlat.toList())
        assertFalse(pages.strokeFile(doc.uuid, 2, false).exists())
    }

    @Test
    fun deletePageRenumbersThePageFiles() {
        val uuid = newDoc(listOf(stroke(1, 1f, 1f)), listOf(stroke(2, 2f, 2f)), listOf(stroke(3, 3f, 3f)))
        val vm = EditableDocViewModel(context)
        // deletePage returns the new page count: 3 pages minus 1 gives 2.
        assertEquals(2, runBlocking { vm.deletePage(uuid, 1, 3) })

        // The third page's stroke (3, 3) is now stored in file 1.
        assertEquals(listOf(listOf(listOf(1f, 1f)), listOf(listOf(3f, 3f))), listOf(outline(uuid, 0), outline(uuid, 1)))
        assertFalse(pages.strokeFile(uuid, 2, false).exists())
        // The database row's pageCount is updated after the files, so it is awaited.
        waitFor { vm.strokes.value.any { it.uuid == uuid && it.pageCount == 2 } }
    }

    @Test
    fun selectionInARectangleTakesExactlyTheStrokesInside() {
        // 1 lies inside, 2's bounds overlap the rectangle but none of its points, 3 is outside
        val uuid = newDoc(listOf(stroke(1, 20f, 20f, 30f, 30f), stroke(2, 10f, 80f, 80f, 10f), stroke(3, 200f, 200f, 210f, 210f)))
        val vm = openPage(uuid, 0)
        vm.setMode(CanvasMode.SELECT)
        // pendingFlow takes a physical rectangle, so the page-unit corners (15, 15) and (40, 40)
        // are converted first.
        val (l, t) = vm.toPhysicalPoint(15f, 15f)
        val (r, b) = vm.toPhysicalPoint(40f, 40f)
        vm.pendingFlow.value = Rect(l, t, r, b)
        EditorActionLambda(vm, 0)()
        // The selection is filled asynchronously after the action is invoked.
        waitFor { vm.selection.value.isNotEmpty() }
        assertEquals(setOf(1L), vm.selection.value)
    }

    @Test
    fun moveRotateScaleIsAppliedAndSavedAndUndoRedoWalksBack() {
        val uuid = newDoc(listOf(stroke(1, 10f, 10f, 30f, 10f), stroke(2, 100f, 100f)))
        val vm = openPage(uuid, 0)
        vm.setMode(CanvasMode.SELECT)
        vm.selectionFlow.value = setOf(1L)
        vm.startMove()
        // pivot is the middle of the selection (20, 10); a 5-unit drag, then a quarter turn and 2x
        val unit = vm.toPhysicalPoint(1f, 0f).first - vm.toPhysicalPoint(0f, 0f).first
        vm.translate(5f * unit, 0f)
        vm.rotate((Math.PI / 2).toFloat())
        vm.scale(2f, 2f)
        runBlocking { CanvasTransformJob(vm.camera.value, vm, setOf(1L))() }
        waitFor { outline(uuid, 0)[0] != listOf(10f, 10f, 30f, 10f) }

        val moved = outline(uuid, 0)
        // Trace: the drag moves (10, 10) and (30, 10) to (15, 10) and (35, 10), with the pivot now
        // at (25, 10). A quarter turn of the offsets ±(10, 0) gives ∓(0, 10), doubling gives ∓(0,
        // 20), so the points end at (25, -10) and (25, 30).
        assertEquals(25f, moved[0][0], 1e-3f); assertEquals(-10f, moved[0][1], 1e-3f)
        assertEquals(25f, moved[0][2], 1e-3f); assertEquals(30f, moved[0][3], 1e-3f)
        // Stroke 2 was not selected and stays where it was.
        assertEquals(listOf(100f, 100f), moved[1])

        vm.undo()
        waitFor { outline(uuid, 0)[0] == listOf(10f, 10f, 30f, 10f) }
        vm.redo()
        waitFor { outline(uuid, 0)[0] == moved[0] }
    }

    @Test
    fun recolourThenCopyPasteOnAnotherPageWithUndoRedo() {
        val uuid = newDoc(listOf(stroke(1, 10f, 10f), stroke(2, 50f, 50f)), listOf(stroke(1, 70f, 70f)))
        val first = openPage(uuid, 0)
        first.setMode(CanvasMode.SELECT)
        first.selectAll()
        first.setColor(0xFFD32F2F.toInt())
        // Page files store colour as a Long, while setColor takes the Int from toInt(), which
        // wraps the same ARGB bits to a negative value.
        waitFor { pages.loadEditPage(uuid, 0).all { it.color == 0xFFD32F2FL } }

        val docVm = EditableDocViewModel(context)
        // Only stroke 2 is copied, taken from the first page's in-memory strokes.
        docVm.copyToClipboard(first.strokes.value.filter { it.id == 2L })
        val second = openPage(uuid, 1)
        second.paste(docVm.clipboard.value!!)
        waitFor { pages.loadEditPage(uuid, 1).size == 2 }
        val pasted = pages.loadEditPage(uuid, 1)
        // The pasted stroke keeps id 2, its position (50, 50) and its new colour. Page 1's own
        // stroke keeps id 1.
        assertEquals(listOf(1L, 2L), pasted.map { it.id })
        assertEquals(listOf(50f, 50f), pasted[1].outlineFlat.toList())
        assertEquals(0xFFD32F2FL, pasted[1].color)

        // undo and redo, per page
        second.undo()
        // Each page has its own view model, so undo on the second page removes only the paste.
        waitFor { pages.loadEditPage(uuid, 1).size == 1 }
        first.undo()
        // 0xFF000000 is the colour the strokes had before the recolour.
        waitFor { pages.loadEditPage(uuid, 0).all { it.color == 0xFF000000L } }
        // The recolour was the only step on the first page, so nothing is left to undo there.
        assertFalse(first.canUndo.value)
        first.redo()
        waitFor { pages.loadEditPage(uuid, 0).all { it.color == 0xFFD32F2FL } }
    }
}
