package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.pen.PenDataParser
import app.pen.ui.BluetoothOffReceiver
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.ConnectingState
import ble.state.DisconnectedState
import ble.state.ErrorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * The BLE link to the pen, one per process: scanning (results in [devices]), one GATT connection
 * (state in [connectionState], driven by [GattCallback]) and the pen parser the notifications go to.
 * [disconnectedAddresses] reports the address of a pen whose link dropped without the user asking.
 */
@SuppressLint("MissingPermission")
class BleClient private constructor(private val context: Context) {

    companion object {
        private const val TAG = "BleManager"
        private const val CONNECT_TIMEOUT_MS = 15_000L

        @Volatile
        private var instance: BleClient? = null

        fun getBleManager(context: Context): BleClient =
            instance ?: synchronized(this) {
                instance ?: BleClient(context.applicationContext).also { instance = it }
            }
    }

    val devices = MutableStateFlow<List<BleDevice>>(emptyList())
    val connectionState = MutableStateFlow<BleDeviceState>(DisconnectedState)
    val scanningState = MutableStateFlow(false)

    private val disconnected = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val disconnectedAddresses: SharedFlow<String> = disconnected.asSharedFlow()

    val parser = PenDataParser()

    val bluetoothAdapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    val leScanner: BluetoothLeScanner?
        get() = bluetoothAdapter?.bluetoothLeScanner
    var scanCallback: ScanCallback? = null

    @Volatile var gatt: BluetoothGatt? = null
    @Volatile var characteristic: BluetoothGattCharacteristic? = null
    @Volatile var connectingAddress: String? = null

    val handler = Handler(Looper.getMainLooper())
    /** Set by [connect]: gives up when no connection callback came in time. */
    val connectTimeoutRunnable = Runnable {
        Log.w(TAG, "Connection timed out")
        closeGatt()
        connectionState.value = ErrorState(null, "连接超时")
    }
    /** A GATT step posted to [handler] that must not run once the GATT is closed. */
    var pendingRunnable: Runnable? = null

    /** True from a user's [disconnect] until the next [connect]: that drop is not reported. */
    @Volatile private var userInitiated = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        scope.launch {
            var previous: BleDeviceState = connectionState.value
            connectionState.collect { state ->
                val before = previous
                previous = state
                if (before is ConnectedState && (state is DisconnectedState || state is ErrorState) && !userInitiated) {
                    disconnected.emit(before.deviceAddress)
                }
            }
        }
        context.registerReceiver(
            BluetoothOffReceiver(this),
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    fun stopScan() {
        val cb = scanCallback
        scanCallback = null
        if (cb != null) {
            try {
                leScanner?.stopScan(cb)
            } catch (e: Exception) {
                Log.w(TAG, "stopScan failed: ${e.message}")
            }
        }
        scanningState.value = false
    }

    /** Opens a GATT connection to [address]; false when no connection could be requested. */
    fun connect(address: String): Boolean {
        stopScan()
        userInitiated = false
        handler.removeCallbacks(connectTimeoutRunnable)
        if (gatt != null) closeGatt()
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            connectionState.value = ErrorState(null, "蓝牙未开启")
            return false
        }
        connectionState.value = ConnectingState
        try {
            val device = adapter.getRemoteDevice(address)
            gatt = device.connectGatt(context, false, GattCallback(this), BluetoothDevice.TRANSPORT_LE)
        } catch (e: Exception) {
            Log.e(TAG, "connectGatt failed", e)
            gatt = null
        }
        if (gatt == null) {
            connectionState.value = ErrorState(null, "无法连接设备")
            return false
        }
        handler.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT_MS)
        return true
    }

    /** Drops the link on the user's request; no auto-reconnect follows. */
    fun disconnect() {
        userInitiated = true
        handler.removeCallbacks(connectTimeoutRunnable)
        val g = gatt
        if (g != null && connectionState.value is ConnectedState) {
            g.disconnect()
        } else {
            closeGatt()
            connectionState.value = DisconnectedState
        }
    }

    /** Asks the stack to forget its cached services of this device (hidden API; failures ignored). */
    fun refreshDeviceCache(gatt: BluetoothGatt) {
        try {
            gatt.javaClass.getMethod("refresh").invoke(gatt)
        } catch (e: Throwable) {
            Log.w(TAG, "refreshDeviceCache: ${e.message}")
        }
    }

    fun closeGatt() {
        handler.removeCallbacks(connectTimeoutRunnable)
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
        try {
            gatt?.close()
        } catch (e: Exception) {
            Log.w(TAG, "close failed: ${e.message}")
        }
        gatt = null
        characteristic = null
        connectingAddress = null
    }

    fun onDataReceived(data: ByteArray) {
        parser.onRawData(data)
    }
}
