/*
 * Watches BleManager for disconnected addresses and runs a reconnect loop for each one.
 * startListener collects disconnectedAddresses and, for each address, cancels any running loop and
 * launches runPhaseOne, which tries up to five direct connects through connectWithBind before
 * handing the same address to runPhaseTwo, which scans with growing delays and then binds and
 * connects. connectWithBind calls the pen API bindPen unless that address was bound less than five
 * minutes ago; a 409 or 429 reply sets stopped, clears the remembered device and emits a
 * DeviceConflict on eventFlow. The stopped flag, scanJob and listenerJob are shared by both loops
 * and the start and stop calls, and each loop checks stopped and the connection state before every
 * step.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ble.repository.BleManager
import app.ble.repository.PenApiClient
import app.ble.scan.DeviceConflict
import app.ble.scan.connectBound
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.ConnectingState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicBoolean

/**
 * BLE 自动连接管理器
 *
 * 使用方式：
 * ```
 * val manager = BleAutoConnectManager(context, bleManager)
 * manager.startListener()   // 启动自动连接
 * manager.stopListener()    // 停止自动连接
 * ```
 */
class BleAutoConnectManager(
    val context: Context,
    val bindState: BleManager
) {
    // ====== 内部状态枚举 ======
    /** 一轮连接尝试的结果 */
    private enum class ConnectResult {
        /** 绑定冲突，停止自动连接 */
        Stop,
        /** 当前轮跳过，稍后重试 */
        Skip,
        /** 已发起连接，等待连接结果 */
        Wait
    }

    // ====== 配置 ======
    private val mainHandler = Handler(Looper.getMainLooper())
    private val apiClient = PenApiClient.getInstance(context)
    private val bluetoothAdapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * The empty handler drops every uncaught exception from coroutines in this scope without
     * logging. SupervisorJob keeps one failed loop from cancelling the listener or other children.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + exceptionHandler)
    var listenerJob: Job? = null
    private var scanJob: Job? = null
    /**
     * Set by stopListener and by a bind conflict; cleared by startListener and onBluetoothOn. Both
     * phase loops return as soon as they see it set.
     */
    var stopped = false
    /** 记录最后一次 bind 成功的地址，避免对同一设备频繁 bind */
    var boundAddress: String? = null
    /**
     * Starts at 0, so no bind can count as recent until connectWithBind records a successful one.
     */
    var boundTimeMillis = 0L

    /** 蓝牙开启后发起的自动连接 */
    var connectJob: Job? = null

    /** 防止 startListener / stopListener 被并发调用 */
    private val busy = AtomicBoolean(false)

    /**
     * 两阶段快速重连：
     *
     * Phase 1（前 5 次）：优先尝试 connectWithBind（不扫描），如果 MAC 地址不变直接重连。
     *   每次尝试前检查蓝牙是否开启，开启则间隔 2 秒重试，未开启则 2 秒后检查。
     * Phase 2（5 次后）：开始每 5 秒检测蓝牙状态，蓝牙开启时走 startScan → connect → bind。
     */
    suspend fun runPhaseOne(address: String) {
        for (lightningAttempt in 0 until LIGHTNING_ATTEMPTS) {
            // isTerminal also counts ConnectingState, so no second connect is started while one is
            // already in progress.
            if (stopped || isTerminal(bindState.connectionState.value)) return
            val btOn = bluetoothAdapter?.isEnabled == true
            // A Bluetooth-off pass still uses up an attempt, so if Bluetooth stays off for all
            // five, about 10 seconds pass before phase two begins.
            if (!btOn) {
                Log.w(TAG, "[Phase1 #$lightningAttempt] Bluetooth is OFF, waiting ${FAST_RECHECK_DELAY_MS}ms before recheck")
                delay(FAST_RECHECK_DELAY_MS)
                continue
            }
            // The first attempt runs at once; later ones are spaced 2 seconds apart.
            if (lightningAttempt > 0) delay(2000L)
            // Checked again because the state may have changed during the delay.
            if (stopped || isTerminal(bindState.connectionState.value)) return
            val connected = connectWithBind(address)
            when (connected) {
                ConnectResult.Stop -> return
                ConnectResult.Skip -> continue
                ConnectResult.Wait -> {
                    // connectWithBind 已发起连接 → 等待连接结果
                    if (awaitWithTimeout(AWAIT_CONNECT_TIMEOUT_MS)) return
                    // GATT 超时 → 继续
                }
            }
        }
        // 闪电重连结束以后，如果没被 stop 或者连上，进入退避扫描循环
        if (!stopped && !isTerminal(bindState.connectionState.value)) {
            runPhaseTwo(address)
        }
    }

    /**
     * 尝试不扫描直接重连。
     * 如果该地址曾在本次会话中 bind 过，且 bind 在 5 分钟内，直接发起连接。
     * 否则请求 bind 一次，成功后再连接。
     */
    private suspend fun connectWithBind(address: String): ConnectResult {
        // 再次检查蓝牙状态
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            Log.w(TAG, "connectWithBindCheck: Bluetooth is OFF, skipping bind+connect for $address")
            return ConnectResult.Skip
        }
        val now = System.currentTimeMillis()
        // Example: bound at t=0 and retried at t=200000 gives 200000 < 300000, so it connects
        // without calling the API; at t=310000 it binds again.
        val recentlyBound = address == boundAddress
        val bindValid = now - boundTimeMillis < BIND_VALIDITY_MS

        if (recentlyBound && bindValid) {
            bindState.store.connect(address)
            return ConnectResult.Wait
        }

        // 请求 bind
        try {
            val response = apiClient.bindPen(address)
            when (response.code) {
                200 -> {
                    boundAddress = address
                    boundTimeMillis = System.currentTimeMillis()
                    bindState.store.connect(address)
                    return ConnectResult.Wait
                }

                // A conflict ends both phases: stopped is set, and collectors of eventFlow get the
                // message and address.
                409, 429 -> {
                    Log.w(TAG, "bind conflict (${response.code}) for $address: ${response.msg}")
                    boundAddress = null
                    BleManager.clearRememberedDevice()
                    stopped = true
                    events.emit(DeviceConflict(response.msg, address, true))
                    return ConnectResult.Stop
                }

                else -> {
                    Log.w(TAG, "bind code=${response.code} for $address, skipping this attempt")
                    return ConnectResult.Skip
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "bindPen network error for $address, will retry later", e)
            // 网络失败：在主线程重新启动监听，本轮跳过
            mainHandler.post { startListener() }
            return ConnectResult.Skip
        }
    }

    /**
     * 退避扫描连接循环（Phase 2）。
     *
     * 每 5 秒检测蓝牙状态，开着才走 startScan + connect + bind。
     * startScan（15 秒无结果）→ connect 失败 → 等待退避间隔再扫。
     * 退避间隔递增（5s → 10s → 20s → 40s，上限 60s），最多 10 轮。
     */
    suspend fun runPhaseTwo(address: String) {
        var round = 0
        while (true) {
            // round never grows past MAX_SCAN_ROUNDS, because the check before the backoff returns
            // first.
            if (round > MAX_SCAN_ROUNDS || stopped || isTerminal(bindState.connectionState.value)) return
            // 蓝牙没开直接停手等待，不浪费 scan
            val btOn = bluetoothAdapter?.isEnabled == true
            // This path skips round++, so waiting for Bluetooth never uses up scan rounds; it
            // rechecks every 5 seconds until Bluetooth is on, stopped is set or the state becomes
            // terminal.
            if (!btOn) {
                Log.w(TAG, "[Phase2 #$round] Bluetooth is OFF, pausing reconnect for ${PHASE2_BT_CHECK_MS}ms")
                delay(PHASE2_BT_CHECK_MS)
                continue
            }
            val found = tryConnectWithTimeout(address)
            if (found) {
                // 扫描成功，继续 bind
                when (connectWithBind(address)) {
                    ConnectResult.Stop -> return   // 绑定冲突，停止
                    ConnectResult.Skip -> {
                        // bind 失败（网络/服务端），下次退避再试
                        Log.w(TAG, "[Phase2 #$round] bind skipped, will retry after backoff")
                    }
                    ConnectResult.Wait -> {
                        // 已发起连接 → 等待连接结果
                        if (awaitWithTimeout(AWAIT_CONNECT_TIMEOUT_MS)) return
                        // 超时未连接 → 继续下一轮
                        Log.w(TAG, "[Phase2 #$round] Connect failed after scan, will retry scan")
                    }
                }
            }
            // 退避：5s → 10s → 20s → 40s（上限 60s）
            if (round >= MAX_SCAN_ROUNDS) {
                Log.w(TAG, "[Phase2] Max scan rounds reached, giving up on $address")
                return
            }
            // Worked values: round 0 gives 5000 ms, round 1 10000, round 2 20000, and round 3 and
            // later 5000×8 = 40000. Since the shift stops at 3, the 60000 cap is never reached.
            val backoff = (RECONNECT_DELAY_MS * (1L shl minOf(round, 3))).coerceAtMost(BACKOFF_CAP_MS)
            delay(backoff)
            round++
        }
    }

    /**
     * BLE 扫描的一步操作，带超时保护（超时返回 false）。
     */
    private suspend fun tryConnectWithTimeout(address: String): Boolean {
        // The finally block stops the scan whether the device is found, the wait times out or the
        // coroutine is cancelled.
        bindState.startScan()
        return try {
            withTimeout(CONNECT_TIMEOUT_MS) {
                // Suspends until an emitted device list contains the exact address; the comparison
                // is case-sensitive.
                bindState.devices.first { l -> l.any { it.address == address } }
                true
            }
        } catch (e: TimeoutCancellationException) {
            false
        } finally {
            bindState.store.stopScan()
        }
    }

    /**
     * 在超时时间内等待连接结果，超时返回 false
     */
    private suspend fun awaitWithTimeout(timeoutMs: Long): Boolean {
        return try {
            withTimeout(timeoutMs) {
                // ConnectingState is not enough; only ConnectedState ends the wait with true.
                bindState.connectionState.first { it is ConnectedState }
                true
            }
        } catch (e: TimeoutCancellationException) {
            false
        }
    }

    /**
     * 停止扫描
     */
    fun cancelScan() {
        // stopScan is called only when a loop was still running, so cancelling with nothing active
        // leaves the scanner alone.
        val wasActive = scanJob?.isActive == true
        scanJob?.cancel()
        scanJob = null
        if (wasActive) bindState.store.stopScan()
    }

    /** 重连指定设备：自动连接走第二阶段，否则第一阶段 */
    suspend fun reconnect(address: String, autoConnect: Boolean) = connectBound(this, address, autoConnect)

    /** 停止扫描（同 [cancelScan]） */
    fun stopScan() = cancelScan()

    /**
     * 蓝牙开启：解除停止标记，随后发起的第二阶段连接才会执行
     */
    fun onBluetoothOn() {
        // Only clears the flag; nothing is launched here, so a reconnect starts only on the next
        // disconnect event or on an explicit reconnect.
        stopped = false
    }

    /**
     * 目标笔当前是否已连接
     */
    fun isTargetPenConnected(mac: String): Boolean =
        (bindState.connectionState.value as? ConnectedState)?.deviceAddress.equals(mac, ignoreCase = true)

    /**
     * 开始自动连接循环
     */
    fun startListener() {
        // A call made while another start or stop holds busy returns at once and does nothing; it
        // does not wait.
        if (!busy.compareAndSet(false, true)) return
        try {
            stopped = false
            // 已有 job 在跑，不要重复启动
            listenerJob?.let { if (it.isActive) return }
            // listenerJob 可能已死（scope 被取消或协程异常结束），重建
            if (listenerJob != null) {
                Log.w(TAG, "listenerJob was dead (isCompleted=${listenerJob?.isCompleted}, isCancelled=${listenerJob?.isCancelled}), recreating")
            }
            listenerJob = scope.launch {
                bindState.disconnectedAddresses.collect { address ->
                    synchronized(this@BleAutoConnectManager) {
                        // This takes the same lock as stopListener, so once stopped is set under
                        // the lock, no new loop can be launched. return@collect skips only this
                        // address.
                        if (stopped) return@collect
                        // Cancels the previous loop first, so at most one reconnect loop per
                        // manager runs from this listener.
                        cancelScan()
                        scanJob = scope.launch { runPhaseOne(address) }
                    }
                }
            }
        } finally {
            busy.set(false)
        }
    }

    /**
     * 停止自动连接
     */
    fun stopListener() {
        if (!busy.compareAndSet(false, true)) return
        try {
            synchronized(this) {
                // Set before cancelling, so a loop still between suspension points returns at its
                // next stopped check.
                stopped = true
                listenerJob?.cancel()
                listenerJob = null
                cancelScan()
            }
        } finally {
            busy.set(false)
        }
    }

    companion object {
        // Phase 1：闪电重连
        internal const val LIGHTNING_ATTEMPTS = 5
        private const val FAST_RECHECK_DELAY_MS = 2000L        // 蓝牙关掉→2秒后重检

        // Phase 2：退避扫描
        internal const val PHASE2_BT_CHECK_MS = 5000L           // 蓝牙状态检查间隔
        internal const val CONNECT_TIMEOUT_MS = 15000L

        /** 最大扫描轮次（每轮一次 startScan → tryConnectWithTimeout → bind） */
        internal const val MAX_SCAN_ROUNDS = 10
        private const val BACKOFF_CAP_MS = 60000L                // 退避上限 60 秒

        /** 发起连接后等待连接结果的超时（毫秒） */
        internal const val AWAIT_CONNECT_TIMEOUT_MS = 12000L

        /** bind 有效期（毫秒） */
        internal const val BIND_VALIDITY_MS = 300_000L           // 5 分钟

        private const val RECONNECT_DELAY_MS = 5000L
        private const val TAG = "BleAutoConnectManager"

        /**
         * Lives in the companion, so all instances share it. With no collectors an emit is
         * dropped, and with collectors one value can be buffered without suspending.
         */
        private val events = MutableSharedFlow<DeviceConflict>(extraBufferCapacity = 1)
        val eventFlow = events.asSharedFlow()

        @Volatile
        var instance: BleAutoConnectManager? = null

            private set

        /**
         * Double-checked locking: only the first call builds the instance, and later calls ignore
         * their context and bleManager. The application context is kept rather than the caller's.
         */
        fun getInstance(context: Context, bleManager: BleManager): BleAutoConnectManager =
            instance ?: synchronized(this) {
                instance ?: BleAutoConnectManager(context.applicationContext, bleManager).also { instance = it }
            }

        /**
         * Treats both connected and connecting as states in which no new attempt should start.
         */
        private fun isTerminal(state: BleDeviceState): Boolean =
            state is ConnectedState || state is ConnectingState
    }
}
