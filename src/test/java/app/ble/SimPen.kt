package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import app.start.AppStores
import app.storage.StorageRepository
import kotlinx.coroutines.runBlocking
import cn.com.lorderex.yibijishi.sdk.wrapper.PenFrames
import constants.BleConstants
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * The simulated pen shared by the pen tests. Every class that uses it takes the same sandbox
 * (`@Config(shadows = [PenGattShadow::class])`, native graphics): the native library the app's
 * BLE code loads binds to one class loader per JVM.
 */

/** Hands every GATT write of the app to the simulated pen. */
@Implements(BluetoothGatt::class)
class PenGattShadow : ShadowBluetoothGatt() {
    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        SimPen.pen?.onWrite(value)
        return super.writeCharacteristic(characteristic, value, writeType)
    }

    @Implementation
    override fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean {
        SimPen.pen?.notifying = enable
        return super.setCharacteristicNotification(characteristic, enable)
    }
}

/** The pen: one GATT service with a write and a notify characteristic; answers GREETING and GET_INFO. */
class SimPen(val device: BluetoothDevice) {
    val received = CopyOnWriteArrayList<Int>()
    @Volatile var gatt: BluetoothGatt? = null
    /** The app asked for notifications; without that the radio delivers nothing. */
    @Volatile var notifying = false
    private val decoder = PenFrames.Decoder()
    val firmware = java.io.ByteArrayOutputStream()
    private var otaSize = -1
    private val notify = BluetoothGattCharacteristic(
        BleConstants.PRIMARY_NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0
    ).apply {
        addDescriptor(BluetoothGattDescriptor(BleConstants.NOTIFY_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    fun attach(g: BluetoothGatt) {
        val service = BluetoothGattService(BleConstants.PRIMARY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(
            BluetoothGattCharacteristic(BleConstants.PRIMARY_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
        )
        service.addCharacteristic(notify)
        shadowOf(g).addDiscoverableService(service)
        shadowOf(g).allowCharacteristicNotification(notify)
        gatt = g
    }

    fun onWrite(bytes: ByteArray) = synchronized(this) {
        for (f in decoder.feed(bytes)) {
            received += f.type
            when (f.type) {
                PenFrames.GREETING -> send(PenFrames.HELLO, PenFrames.Writer().u8(1).u8(0).u8(0).u8(1)
                    .bytes(byteArrayOf(0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0xDD.toByte(), 0xEE.toByte(), 0x01))
                    .str("LX".toByteArray()).str("P1".toByteArray()).str("SN01".toByteArray())
                    .str("H1".toByteArray()).str("S1".toByteArray()).toByteArray())
                PenFrames.GET_INFO -> send(PenFrames.INFO, PenFrames.Writer().u8(0).u8(80).u32(0).u32(1000).u32(10)
                    .u16(300).u8(60).u8(3).str("PEN".toByteArray()).toByteArray())
                PenFrames.OTA_BEGIN -> { otaSize = PenFrames.Reader(f.payload).u32().toInt(); firmware.reset() }
                PenFrames.OTA_CHUNK -> {
                    firmware.write(f.payload, 2, f.payload.size - 2)
                    // All bytes in: the pen reports the firmware written.
                    if (firmware.size() == otaSize) send(PenFrames.OTA_RESULT, byteArrayOf(0))
                }
            }
        }
    }

    /** Sends a frame as the pen would: notifications of at most 20 bytes. */
    fun send(type: Int, payload: ByteArray) {
        val g = gatt ?: return
        if (!notifying) return
        PenFrames.frame(type, payload).toList().chunked(20).forEach {
            shadowOf(g).gattCallback.onCharacteristicChanged(g, notify, it.toByteArray())
        }
    }

    /** Writes one stroke on [pageId] of [bookId]: PAGE, DOWN, ten points, UP. */
    fun write(bookId: Int, pageId: Int, t: Long = 1000) {
        send(PenFrames.PAGE, pageCode(bookId, pageId))
        send(PenFrames.DOWN, PenFrames.Writer().u16(30).u32(t).toByteArray())
        for (i in 0 until 10) {
            send(PenFrames.COORD, PenFrames.Writer().u16(100 + i * 20).u16(200 + i * 10).u8(30).u8(0).u32(t + i * 10).toByteArray())
        }
        send(PenFrames.UP, PenFrames.Writer().u16(280).u16(290).u8(30).u8(0).toByteArray())
    }

    /** Tells the radio it sees the pen: the next scan lists it. */
    fun advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0L))
    }

    companion object {
        const val MAC = "AA:BB:CC:DD:EE:01"
        const val NAME = "DPTP-01"
        /** The pen of the running test. */
        @Volatile var pen: SimPen? = null

        /** The 7-byte page code of [pageId] in [bookId] (book ids below 2^12). */
        fun pageCode(bookId: Int, pageId: Int) =
            byteArrayOf(pageId.toByte(), ((pageId shr 8) or (bookId shl 4)).toByte(), (bookId shr 4).toByte(), 0, 0, 0, 0)

        /**
         * Fresh process singletons (Robolectric keeps statics between tests), the adapter on and
         * the pen [MAC] named [NAME] in radio range, answering the app's GATT connection.
         */
        fun install(): SimPen {
            AppStores.reset()
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            val device = adapter.getRemoteDevice(MAC)
            shadowOf(device).setName(NAME)
            val simPen = SimPen(device)
            pen = simPen
            shadowOf(device).setGattConnectionInterceptor { simPen.attach(it) }
            return simPen
        }

        /** Ends a test's pen: the page store, a process singleton, writes out what it still holds. */
        fun uninstall() {
            StorageRepository.instance?.let { runBlocking { it.flushAll() } }
            pen = null
        }
    }
}
