package app.jobs

import app.start.AppStores
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import app.start.AppDriver
import app.storage.StorageRepository
import app.stroke.StrokeProcessor
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import java.io.File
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
import org.robolectric.shadows.ShadowToast

/**
 * The documents jobs, each from MainActivity with the stand-in server: sign
 * in, the pen writes a notebook (the app's StrokeProcessor into its StorageRepository, as the pen
 * service does), then the documents tab, the card's menu ("更多选项") and its dialogs.
 * The main screen after login: StartTest.storedTokenOpensMainScreen and signIn; its tabs here.
 * Pen strokes to page files, new books listed: PenJobsTest.writingOnPaperShowsTheStrokeOnTheOpenPageAndSavesThePage
 * and theOpenNotebookFollowsThePagesThePenWritesOn, which also runs the notice for a book the pen
 * opens that is not listed.
 * Opening and migrating the notebook database: NotebookDatabaseTest.versionOneFileIsMigratedAndKeepsItsBooks;
 * every test below reads the rows the app wrote through it.
 * The canvas overlay has no start in the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocumentsJobsTest {
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val phone = "13800138000"
    private val db get() = NotebookDatabase.getInstance(ctx)
    private val userDir get() = File(ctx.filesDir, "${app.server.uidOf(phone)}")

    @Before fun up() {
        AppStores.reset()
    }

    @After fun down() {
        app.stop()
        AppStores.reset()
    }

    private fun signedIn(who: String = phone) {
        app.signIn(who)
        app.awaitText("我知道了").tap("我知道了")
    }

    /** The pen writes one stroke on [page] of [book]: page event, down, move, up, flushed. */
    private fun penWrites(book: Long, page: Int = 1) = runBlocking {
        val storage = StorageRepository.getInstance(ctx)
        val pen = StrokeProcessor(storage)
        pen.onPenEvent(PenEvent.Page(1, book, page, ByteArray(0)))
        listOf(CoordinateType.DOWN, CoordinateType.MOVE, CoordinateType.UP).forEachIndexed { i, type ->
            pen.onPenEvent(PenEvent.Coordinate(1, 100 + 40 * i, 200, 20, 0, 1000L + i, i.toLong(), 0, type, book, page))
        }
        storage.flushAll()
    }

    private fun books() = app.texts().count { it == "笔记本" }

    /** Signed in, the pen wrote book 7, the list (its 3-s pass) shows it. */
    private fun withBook() {
        app.start()
        signedIn()
        penWrites(7)
        assertTrue(app.texts().toString(), app.await { books() == 1 })
    }

    private fun menu(item: String) {
        app.tap("更多选项")
        app.tap(item)
    }

    private fun rows() = runBlocking { db.bookDao().getAllByUid("${app.server.uidOf(phone)}") }

    // the four tabs, each tab's page.
    @Test fun tabsSwitchBetweenDocumentsFavoritesStatusAndProfile() {
        app.start()
        signedIn()
        assertTrue(app.texts().toString(), listOf("使用中", "已归档", "可编辑", "暂无文稿").all { app.shows(it) })
        app.tap("收藏夹")
        app.awaitText("暂无收藏")
        app.tap("状态")
        app.awaitText("扫描连接")
        app.tap("我的")
        app.awaitText("退出登录")
        app.tap("文稿")
        app.awaitText("暂无文稿")
    }

    // the list's own pass picks up the pen's book, stored under the user's folder, lists it at start; another user sees none.
    @Test fun aPenWrittenBookIsListedForItsUserOnly() {
        withBook()
        assertTrue(File(userDir, "active/7/original/1.dat").length() > 0)
        assertEquals(listOf(7L), rows().map { it.bookId })
        // reopened, the app lists it at start
        app.restart()
        assertTrue(app.texts().toString(), app.await { books() == 1 })
        app.tap("我的")
        app.tap("退出登录")
        signedIn("13900000002")
        assertTrue(app.await { app.shows("暂无文稿") })
        assertEquals(0, books())
    }

    @Test fun refreshListsANewBookAtOnce() {
        withBook()
        penWrites(8)
        app.tap("刷新")
        assertEquals(2, books())
    }

    @Test fun aNotebookOpensFromItsCoverAndBackReturnsToTheGrid() {
        withBook()
        app.tapAround("转为可编辑文档")
        app.awaitText("返回")
        assertFalse(app.shows("使用中"))
        app.tap("返回")
        app.awaitText("使用中")
    }

    @Test fun renameIsShownAndStored() {
        withBook()
        menu("重命名")
        app.type("名称", "周记")
        app.tap("确定")
        app.awaitText("周记")
        assertEquals("周记", rows().single().name)
    }

    // archive moves the book to "已归档"; restore brings it back, refused while book 7 is in use again.
    @Test fun archiveAndRestoreMoveTheBookBetweenTabs() {
        withBook()
        menu("归档")
        app.awaitText("暂无文稿")
        val uuid = rows().single().uuid
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, rows().single().status)
        assertTrue(File(userDir, "finished/7-$uuid/original/1.dat").exists())
        app.tap("已归档")
        assertTrue(app.await { books() == 1 })
        menu("还原到使用中")
        app.awaitText("暂无文稿")
        assertEquals("active/7", rows().single().storagePath)
        app.tap("使用中")
        assertTrue(app.await { books() == 1 })

        menu("归档")
        penWrites(7)
        app.tap("刷新")
        app.tap("已归档")
        menu("还原到使用中")
        app.awaitText("无法还原")
        app.tap("知道了")
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, runBlocking { db.bookDao().getByUuid(uuid) }!!.status)
    }

    // the backup is a .bak in Documents; importing it through the picker adds an archived copy.
    @Test fun aBackupImportsAsAnArchivedCopy() {
        withBook()
        menu("备份")
        assertTrue(app.await { ShadowToast.getTextOfLatestToast()?.startsWith("备份已保存") == true })
        val bak = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事")
            .listFiles()!!.single { it.name.endsWith(".bak") }

        app.tap("导入备份")
        shadowOf(app.activity).receiveResult(
            Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*"), Activity.RESULT_OK, Intent().setData(Uri.fromFile(bak))
        )
        assertTrue(app.await { rows().size == 2 })
        val copy = rows().single { it.status == BookEntity.BookStatus.ARCHIVED.value }
        assertTrue(File(userDir, "${copy.storagePath}/original/1.dat").exists())
        app.tap("已归档")
        assertTrue(app.await { books() == 1 })
    }

    @Test fun deleteForGoodAfterTheConfirm() {
        withBook()
        menu("永久删除")
        app.tap("永久删除")
        app.awaitText("暂无文稿")
        assertTrue(rows().isEmpty())
        assertFalse(File(userDir, "active/7").exists())
    }

    @Test fun shareSendsThePdf() {
        // as on a device, the public folders lie in external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        withBook()
        menu("分享 PDF")
        assertTrue(ShadowToast.getTextOfLatestToast(), app.await { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val chooser = shadowOf(app.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: error("$chooser ${chooser.extras}")
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事/笔记本.pdf")
        assertTrue(pdf.readBytes().decodeToString(0, 5) == "%PDF-")
    }

    @Test fun aNameWithADateSharesThePdfUnderThatName() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        withBook()
        menu("重命名")
        app.type("名称", "5/1")
        app.tap("确定")
        app.awaitText("5/1")
        menu("分享 PDF")
        assertTrue(ShadowToast.getTextOfLatestToast(), app.await { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "一笔记事/5_1.pdf").length() > 0)
    }

    // Making, opening and closing an editable copy, and renaming and deleting it from its card, are
    // EditableJobsTest's copyOfANotebookIsListedOnTheEditableTab, openingADocumentShowsItsPagesAndBackReturns
    // and documentCardMenuExportsRenamesAndDeletes.
}
