package app.jobs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import app.canvas.CanvasViewModel
import app.notebook.viewmodel.NotebookViewModel
import app.storage.StorageRepository
import ble.state.DisconnectedState
import java.io.File
import preferences.BlePreferences
import androidx.test.core.app.ApplicationProvider
import app.ble.BleAutoConnectManager
import app.ble.PenGattShadow
import app.ble.SimPen
import app.ble.SimPen.Companion.MAC
import app.ble.SimPen.Companion.NAME
import app.ble.repository.BleManager
import app.start.AppDriver
import ble.state.ConnectedState
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import cn.com.lorderex.yibijishi.sdk.wrapper.PenFrames
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The pen jobs, each from MainActivity with the stand-in server and the simulated
 * pen: sign in, grant the BLE permissions, the status tab ("状态"), the scan sheet, the pen's row.
 * Permissions → service: StartTest.grantedBlePermissionsStartThePenService.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PenGattShadow::class], qualifiers = "w360dp-h640dp-xhdpi")
class PenJobsTest {
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val phone = "13800138000"
    private lateinit var pen: SimPen
    private var service: ServiceController<BleDataService>? = null
    private val ble get() = BleManager.getInstance(ctx)

    @Before fun up() { pen = SimPen.install() }

    @After fun down() {
        service?.destroy()
        BleAutoConnectManager.getInstance(ctx, ble).stopListener()
        app.stop()
        SimPen.uninstall()
    }

    /** Signed in, the BLE permissions granted on the rationale, the pen service started as the app asks. */
    private fun signedIn() {
        app.start().signIn(phone)
        app.awaitText("我知道了").tap("我知道了")
        val request = shadowOf(app.activity).lastRequestedPermission
        shadowOf(app.activity.application).grantPermissions(*request.requestedPermissions)
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        app.settle()
        val start = shadowOf(app.activity.application).nextStartedService
        service = Robolectric.buildService(BleDataService::class.java, start).create().startCommand(0, 1)
    }

    /** The status tab, then its Bluetooth icon: the scan sheet opens and scans. */
    private fun openSheet() {
        app.tap("状态")
        app.tap("扫描连接")
        app.awaitText("下次自动连接")
    }

    /** The radio side of the connection the app asked for: link up, services, CCCD → connected. */
    private fun linkUp(previous: BluetoothGatt? = null): BluetoothGatt {
        check(app.await { pen.gatt.let { it != null && it !== previous } }) { "no GATT connection request" }
        val g = pen.gatt!!
        shadowOf(g).notifyConnection(MAC)
        check(app.await { ble.connectionState.value is ConnectedState }) { "never connected" }
        return g
    }

    /** Signed in, the pen found in the sheet and its row tapped: bound and connected. */
    private fun connected(): BluetoothGatt {
        signedIn()
        pen.advertise()
        openSheet()
        app.awaitText(NAME).tap(NAME)
        val g = linkUp()
        // The SDK link is up once the app has started the pen's transfer.
        check(app.await { PenFrames.START in pen.received }) { "the transfer never started" }
        return g
    }

    /** Signed in, "下次自动连接" ticked in the sheet and the pen tapped: connected and remembered. */
    private fun rememberedAndConnected(): BluetoothGatt {
        signedIn()
        pen.advertise()
        openSheet()
        app.tick()
        app.tap(NAME)
        val g = linkUp()
        check(app.await { BleManager.getRememberedDevice() != null })
        return g
    }

    // the sheet opens from the status tab, scans, lists pens only, stops when closed.
    @Test fun statusTabIconOpensTheScanSheetWhichListsOnlyPensAndStopsScanningWhenClosed() {
        signedIn()
        val other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")
        shadowOf(other).setName("Headset")
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(other, null, -40, 0L))
        pen.advertise()
        openSheet()
        app.awaitText(MAC)
        assertTrue(app.shows(NAME) && !app.shows("Headset"))
        assertTrue(ble.scanning.value)
        app.tap("Close sheet")
        assertTrue(app.await { !app.shows("下次自动连接") })
        assertFalse(ble.scanning.value)
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    // bind on the server, GATT link, the SDK link (greeting, info, clock, start).
    @Test fun tappingThePenRowBindsConnectsAndGreetsIt() {
        connected()
        assertEquals(mapOf(MAC to app.server.uidOf(phone)), app.server.pens())
        app.awaitText("已连接")
        assertTrue(app.texts().toString(), app.shows(NAME))
        assertTrue(app.await { pen.received.containsAll(listOf(PenFrames.GREETING, PenFrames.GET_INFO, PenFrames.SET_RTC, PenFrames.START)) })
    }

    /** Another account holds the pen on the server; tapping it in the scan sheet meets the conflict. */
    private fun tapPenOfAnotherAccount() {
        signedIn()
        app.server.bindPen(MAC, 424242)
        pen.advertise()
        openSheet()
        app.awaitText(NAME).tap(NAME)
        app.awaitText("设备已被绑定")
    }

    @Test fun penOfAnotherAccountShowsTheConflictDialog() {
        tapPenOfAnotherAccount()
        assertTrue(app.shows("该笔已被其他账号绑定"))
        assertNull(pen.gatt)
        app.tap("取消")
        assertTrue(app.await { !app.shows("设备已被绑定") })
        assertEquals(mapOf(MAC to 424242L), app.server.pens())
    }

    // the auto-reconnect's bind meets the conflict, and the dialog shows anyway.
    @Test fun reconnectingToAPenTakenByAnotherAccountShowsTheConflictDialog() {
        val first = rememberedAndConnected()
        app.server.bindPen(MAC, 424242)
        shadowOf(first).notifyDisconnection(MAC)
        app.awaitText("设备已被绑定")
        assertNull(BleManager.getRememberedDevice())
    }

    // captcha, SMS code, "强行解绑".
    @Test fun forceUnbindWithTheSmsCodeBindsThePenToThisAccount() {
        tapPenOfAnotherAccount()
        assertFalse(app.enabled("强行解绑"))
        app.tap("发送验证码")
        check(app.await { app.server.lastUnbindCode(MAC) != null }) { "no unbind code sent" }
        app.type("验证码", app.server.lastUnbindCode(MAC)!!)
        app.tap("强行解绑")
        app.awaitText("强制解绑成功，请重新连接")
        assertEquals(mapOf(MAC to app.server.uidOf(phone)), app.server.pens())
    }

    // the status tab's cards and the foreground service's notification.
    @Test fun statusTabShowsThePensInfoAndBatteryAndSoDoesTheNotification() {
        connected()
        app.awaitText("80%")
        assertTrue(app.texts().toString(), app.shows("LXP1") && app.shows("SN01") && app.shows("S1"))
        val nm = ctx.getSystemService(NotificationManager::class.java)
        assertTrue(app.await {
            shadowOf(nm).allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "已连接 · 电量 80%" }
        })
        assertTrue(shadowOf(service!!.get()).lastForegroundNotification != null)
    }

    @Test fun firmwareUpdateFromTheStatusTabSendsThePickedFileToThePen() {
        connected()
        val firmware = ByteArray(2000) { (it * 7).toByte() }
        val file = File(ctx.cacheDir, "pen.bin").apply { writeBytes(firmware) }
        check(app.await { app.enabled("固件升级") })
        app.tap("固件升级")
        shadowOf(app.activity).receiveResult(
            Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))
        )
        app.awaitText("确认固件升级").tap("开始升级")
        app.awaitText("升级成功")
        assertTrue(firmware.contentEquals(pen.firmware.toByteArray()))
        app.tap("确定")
        assertFalse(app.shows("升级成功"))
    }

    // the strokes reach the page open on screen and the page file.
    @Test fun writingOnPaperShowsTheStrokeOnTheOpenPageAndSavesThePage() {
        connected()
        app.tap("文稿")
        pen.write(1, 5)
        pen.send(PenFrames.PAGE, SimPen.pageCode(1, 6))
        app.awaitText("转为可编辑文档").tapAround("转为可编辑文档")
        // The open page's canvas (kept by the activity, keyed by the notebook's page).
        val store = app.activity.viewModelStore
        val canvas = { store.keys().firstOrNull { it.contains("_5_") }?.let { store[it] as CanvasViewModel } }
        check(app.await { canvas()?.strokes?.value?.size == 1 }) { "the open page never showed its stroke" }
        // The pen back on page 5: the stroke shows live.
        pen.write(1, 5, 3000)
        check(app.await { canvas()?.strokes?.value?.size == 2 }) { "the new stroke not on the open page" }
        // Turning to the next page writes the page the pen left.
        pen.send(PenFrames.PAGE, SimPen.pageCode(1, 6))
        val storage = StorageRepository.getInstance(ctx)
        check(app.await { storage.fileFor(1, 5).exists() })
        assertEquals(canvas()!!.strokes.value.map { it.strokeId }.toSet(), storage.readStrokes(storage.fileFor(1, 5)).map { it.strokeId }.toSet())
    }

    // the open notebook follows the page and the book the pen writes on.
    @Test fun theOpenNotebookFollowsThePagesThePenWritesOn() {
        connected()
        app.tap("文稿")
        pen.write(1, 5)
        app.awaitText("转为可编辑文档").tapAround("转为可编辑文档")
        app.awaitText("1 / 1")
        // The pen moves to page 6: the notebook gains the page and turns to it.
        pen.write(1, 6, 3000)
        app.awaitText("2 / 2")
        assertTrue(app.shows("第 2 页"))
        // Writing in another book that is not listed yet closes the open notebook with a notice
        // (the documents and notebook-detail jobs); its page is saved when the pen leaves it, the book
        // is listed, and the pen's next page in it makes it the current notebook.
        ShadowToast.reset()
        pen.write(7, 3, 5000)
        assertTrue(app.await { ShadowToast.getTextOfLatestToast() == "新笔记本已加入“使用中”" })
        assertFalse(app.shows("2 / 2"))
        pen.send(PenFrames.PAGE, SimPen.pageCode(7, 4))
        val store = app.activity.viewModelStore
        val notebooks = store.keys().first { it.endsWith("NotebookViewModel") }.let { store[it] as NotebookViewModel }
        check(app.await { notebooks.notebooks.value.any { it.id == 7L } }) { "book 7 never listed" }
        pen.send(PenFrames.PAGE, SimPen.pageCode(7, 3))
        assertTrue(app.await { notebooks.currentNotebook.value?.id == 7L })
    }

    // the app's stop pauses the pen service and writes the page the pen has not left; its start unpauses it.
    @Test fun goingToTheBackgroundPausesThePenServiceAndSavesTheOpenPage() {
        connected()
        pen.write(1, 5)
        val storage = StorageRepository.getInstance(ctx)
        check(app.await { synchronized(storage.lock) { storage.buffer["1_5"]?.isNotEmpty() == true } }) { "the stroke never reached the buffer" }
        assertFalse(storage.fileFor(1, 5).exists())
        val bg = service!!.get()
        app.controller.pause().stop()
        assertTrue(app.await { bg.isPaused && storage.fileFor(1, 5).exists() })
        app.controller.restart().resume()
        assertTrue(app.await { !bg.isPaused })
    }

    @Test fun autoConnectBoxRemembersThePenAndUntickingForgetsIt() {
        rememberedAndConnected()
        assertTrue(app.await { BleManager.getRememberedDevice()?.first == MAC })
        app.tap("扫描连接")
        app.awaitText("下次自动连接")
        app.untick()
        assertNull(BleManager.getRememberedDevice())
        assertFalse(BlePreferences.prefs!!.getBoolean("auto_connect_enabled", true))
    }

    @Test fun droppedLinkReconnectsWhenTheBoxIsTicked() {
        val first = rememberedAndConnected()
        shadowOf(first).notifyDisconnection(MAC)
        check(app.await { ble.connectionState.value !is ConnectedState })
        linkUp(previous = first)
        app.awaitText("已连接")
    }

    // Bluetooth off drops the pen, Bluetooth on connects the remembered pen.
    @Test fun bluetoothOffDisconnectsAndOnConnectsTheRememberedPen() {
        val first = rememberedAndConnected()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(false)
        ctx.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.awaitText("蓝牙未打开")
        assertTrue(app.await { ble.connectionState.value is DisconnectedState })
        shadowOf(adapter).setEnabled(true)
        ctx.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        linkUp(previous = first)
        app.awaitText("已连接")
    }

    // the status card's red button (the sheet's ✕ has no text)
    @Test fun theStatusCardsButtonDisconnectsThePen() {
        val g = connected()
        app.awaitText("已连接")
        app.tap("连接")
        app.awaitText("未连接")
        assertTrue(ble.connectionState.value is DisconnectedState)
        assertFalse(shadowOf(g).isConnected)
    }

    @Test fun signingOutDisconnectsAndForgetsThePen() {
        rememberedAndConnected()
        app.tap("我的")
        app.tap("退出登录")
        app.awaitText("获取验证码")
        assertTrue(app.await { ble.connectionState.value is DisconnectedState })
        assertNull(BleManager.getRememberedDevice())
    }

    @Test fun unbindingInMyPensDisconnectsThePenAndFreesItOnTheServer() {
        connected()
        app.tap("我的")
        app.tap("我的笔")
        app.awaitText(MAC).tap("解绑")
        app.awaitText("解绑笔").tap("确定解绑")
        app.awaitText("暂无绑定笔")
        assertEquals(emptyMap<String, Long>(), app.server.pens())
        assertTrue(app.await { ble.connectionState.value is DisconnectedState })
    }

    // Every test here runs the pen service the way the app starts it (signedIn). The SDK log,
    // SDK-requested reset and offline progress have no person's start: PenTest.theSdkAskingForAResetGreetsThePenAgainOnTheSameLink.
}
