/*
 * Wraps a native pen handle from the DPTP SDK and turns raw BLE bytes into PenEvent values on a
 * SharedFlow. onRawData queues bytes in an unbounded channel, and a single coroutine passes them
 * in arrival order to penInput on the current penPtr. A second coroutine hands each item sent to
 * commandChannel to onConnectionChange. The lifecycle is initialize, then sendGreeting, then
 * closeConnection, which cancels both coroutines, frees the handle, resets the tracking fields and
 * recreates the channels. doSoftReset runs that whole sequence on the same link and is guarded so
 * that overlapping resets are dropped rather than queued.
 */
package app.pen

import android.util.Log
import app.util.hex.HexCodec
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import cn.com.lorderex.yibijishi.sdk.wrapper.DPTPSDKWrapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex

class PenDataParser {

    companion object {
        /** The app id sent to the pen in the greeting: the app's package name. */
        const val APP_ID = "cn.com.lorderex.yibijishi"
    }

    private val TAG = "BleDataParser"
    /**
     * Zero means no pen object exists. initialize, sendGreeting, closeConnection and the parse
     * loop all test for 0, and closeConnection sets it back to 0 after freePen.
     */
    var penPtr: Long = 0
        private set

    @Volatile
    var parsing: Boolean = false
    var lastEventTime: Long = 0
    var lastEventType: Int = 0

    var lastSampleTime: Long = 0
    var lastSampleValue: Long = 0

    // 坐标类型跟踪
    var coordinateType: CoordinateType = CoordinateType.DOWN
    var lastCoordinate: PenEvent.Coordinate? = null

    // 协程作用域和通道
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Because the channel is UNLIMITED, trySend in onRawData fails only when the channel is
     * closed. It is a var because closeConnection closes it and puts a new one in its place.
     */
    private var dataChannel = Channel<ByteArray>(Channel.UNLIMITED)
    var commandChannel = Channel<DPTPSDKBytes>(Channel.UNLIMITED)

    // 回调 deferred
    @Volatile
    private var callbackDeferred: CompletableDeferred<Unit>? = null
    private val maxRetries = 3
    private val timeoutMs = 2000

    var maxAttempts = 5

    /**
     * replay = 0, so collectors that subscribe late miss earlier events. With extra capacity and
     * DROP_OLDEST, tryEmit never suspends and always succeeds; once 4096 events are waiting on a
     * slow collector, the oldest are discarded.
     */
    val events = MutableSharedFlow<PenEvent>(
        replay = 0,
        extraBufferCapacity = 4096,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<PenEvent> = events.asSharedFlow()

    private var deviceAddress: String = ""

    /** True while the pen is linked at the SDK level (after its HELLO). */
    val isConnected: Boolean get() = parsing

    /** The address the parser was initialised for ("" when closed). */
    val macAddress: String get() = deviceAddress
    /**
     * doSoftReset only calls tryLock on it, so a reset that is already running makes a second
     * request return at once.
     */
    private val resetMutex = Mutex()

    // 连接状态变化回调
    var onConnectionChange: ((ByteArray) -> Boolean)? = null

    // 重连完成回调 - DPTPSDKWrapper 初始化完成，可以开始收集数据
    var onReconnected: ((String) -> Unit)? = null

    // 内部 SDK 回调实现
        private val connectorCallbacks = PenConnector(this)
        private val delegateCallbacks = PenDelegate(this)

        /**
         * Does not suspend and so can be called from any thread. Empty arrays are ignored. While
         * closeConnection has the channel closed, sends fail and are only logged.
         */
        fun onRawData(data: ByteArray) {
            if (data.isEmpty()) { Log.w(TAG, "Received empty data, ignoring"); return }
            // Non-blocking send
            val result = dataChannel.trySend(data)
            if (result.isFailure) Log.e(TAG, "Failed to send data to channel: ${result.exceptionOrNull()}")
        }

    /**
     * If setting up SDK logging fails, the error is logged and construction still completes.
     */
    init {
        try {
            // 设置 SDK 日志输出
            DPTPSDKWrapper.setLogWriter(SdkLogWriter(this))
            DPTPSDKWrapper.setLogLevel(2)
            DPTPSDKWrapper.setLogQuiet(true)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize SDK logging", e)
        }
    }

    /**
     * 软重置 - 在 BLE 仍连接的情况下重新初始化 SDK 解析器。
     *
     * 此方法不会触发 BLE 关闭/重新连接；parser 仅被清理并重新初始化。
     *
     * @param appId 发送给笔固件的欢迎字符串
     * @param deviceAddress 设备地址
     */
    suspend fun doSoftReset(appId: String, deviceAddress: String) {
        // 防止并发执行的保护
        if (!resetMutex.tryLock()) {
            Log.w(TAG, "doSoftReset: already in progress, ignoring for $deviceAddress")
            events.tryEmit(PenEvent.Log("软重置已在进行中，忽略重复请求"))
            return
        }

        // The order matters. closeConnection frees the old pen, initialize makes a new penPtr, and the
        // greeting needs that penPtr.
        try {
            // 1. 通知 UI：重置开始
            events.tryEmit(PenEvent.Log("软重置：重新初始化 SDK（无蓝牙断线）"))

            // 2. 取消协程和清理所有资源
            closeConnection()

            // 3. 重新初始化 parser (创建新 penPtr，设置连接器/代理回调，启动解析协程)
            initialize(deviceAddress)

            // 4. 发送 greeting 以重新激活笔
            sendGreeting(appId)

            // 5. 通知 UI：重置完成
            events.tryEmit(PenEvent.Log("软重置完成，已发送 greeting"))

            // 6. 重置成功后通知重连完成
            onReconnected?.invoke(deviceAddress)
        } finally {
            // Runs even when closeConnection, initialize or sendGreeting throws, so a failed reset
            // cannot leave every later reset locked out.
            resetMutex.unlock()
        }
    }

    /** The SDK asked for a reset: re-initialise the parser on the same link and greet again. */
    suspend fun onDisconnect(address: String, isRetry: Boolean) {
        doSoftReset(APP_ID, address)
    }

    suspend fun closeConnection() {
        // The jobs are kept in locals before the fields are cleared, so they can still be joined
        // below.
        val parseJob = parseJob
        val pollJob = pollJob

        // 1. 取消作业但不等待（避免死锁）
        // 注意：cancel() 不会立即停止协程，协程可能还在执行
        parseJob?.cancel()
        pollJob?.cancel()

        // 2. 清除引用
        this.parseJob = null
        this.pollJob = null

        // 3. 等待作业完成（确保协程退出后再继续）
        val jobsToWait = listOf(parseJob, pollJob)
        // CancellationException is rethrown so that the caller's own cancellation carries on; any
        // other failure from a job is swallowed.
        for (job in jobsToWait) {
            try {
                job?.join() // 等待作业完成
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 其他异常忽略
            }
        }

        // 4. 关闭通道（这会停止所有等待接收的协程）
        dataChannel.close()
        // Both loops have already exited. Closing the channels ends any other receiver and makes
        // onRawData's trySend fail until step 9 creates new ones.
        commandChannel.close()

        // 5. 取消回调
        callbackDeferred?.cancel()
        callbackDeferred = null

        // 6. 清除 SDK 回调
        try {
            DPTPSDKWrapper.cleanupDelegateCallbacks()
            DPTPSDKWrapper.cleanupConnectorCallbacks()
            DPTPSDKWrapper.cleanupStatefulTaskCallbacks()
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning up callbacks", e)
        }

        // 7. 释放 SDK 资源
        if (penPtr != 0L) {
            try {
                DPTPSDKWrapper.freePen(penPtr)
            } catch (e: Exception) {
                Log.e(TAG, "Error freeing pen", e)
            }
            // freePen is called only for a non-zero handle, and the handle is cleared even when
            // freePen throws.
            penPtr = 0
        }

        // 8. 重置状态
        parsing = false
        lastEventTime = 0
        lastEventType = 0
        lastSampleTime = 0
        lastSampleValue = 0
        coordinateType = CoordinateType.DOWN
        lastCoordinate = null
        deviceAddress = ""

        // 9. 重新创建通道，为下一轮做准备
        dataChannel = Channel(Channel.UNLIMITED)
        commandChannel = Channel(Channel.UNLIMITED)
    }

    // 单一 parse Job 引用
    private var parseJob: Job? = null
    private var pollJob: Job? = null

    fun initialize(deviceAddress: String) {
        // 检查是否已经初始化 - 如果已初始化，先清理
        if (penPtr != 0L) {
            Log.w(TAG, "Parser already initialized (penPtr=$penPtr), cleaning up first")
            // initialize does not suspend, so it runs closeConnection in the scope and blocks the
            // calling thread until that cleanup has finished.
            val job = scope.launch {
                closeConnection()
            }
            runBlocking {
                job.join()
            }
        }

        this.deviceAddress = deviceAddress

        // Colons are removed before the hex is decoded, so "01:02" becomes "0102", and the
        // resulting bytes are what createPen receives.
        val addressBytes = HexCodec.hexToBytes(deviceAddress.replace(":", ""))
        val addressHex = HexCodec.bytesToHex(addressBytes)

        penPtr = DPTPSDKWrapper.createPen(addressBytes)

        // On this path deviceAddress is already set, but no handle exists and no coroutines are
        // started.
        if (penPtr == 0L) {
            Log.e(TAG, "Failed to create pen object")
            events.tryEmit(PenEvent.Error(-1, "Failed to create pen object"))
            return
        }

        try {
            DPTPSDKWrapper.setPenConnector(penPtr, connectorCallbacks)
            DPTPSDKWrapper.setPenDelegate(penPtr, delegateCallbacks)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set callbacks", e)
            events.tryEmit(PenEvent.Error(-1, "Failed to set callbacks: ${e.message}"))
            // On this path penPtr stays non-zero but neither coroutine is launched, so incoming
            // data stays queued until closeConnection.
            return
        }

        // 解析协程：单线程消费 dataChannel，保证 penInput 串行
        parseJob = scope.launch {
            try {
                for (rawData in dataChannel) {
                    if (penPtr == 0L) {
                        Log.w(TAG, "Received data but penPtr is 0, ignoring")
                        continue
                    }

                    HexCodec.bytesToHex(rawData)

                    // Signal callback
                    callbackDeferred?.complete(Unit)

                    // Process packet
                    DPTPSDKWrapper.penInput(penPtr, DPTPSDKBytes(rawData))
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancel and join in closeConnection finish normally.
                throw e // 重新抛出取消异常
            } catch (e: Exception) {
                Log.e(TAG, "Error in parse coroutine", e)
                events.tryEmit(PenEvent.Error(-1, "Parse error: ${e.message}", e))
            }
        }

        pollJob = scope.launch {
            // The item is trimmed to its valid length; for example, a 20-byte buffer with length 7
            // passes 7 bytes. The Boolean the callback returns is ignored.
            for (b in commandChannel) onConnectionChange?.invoke(b.data.copyOf(b.length))
        }
    }

    fun sendGreeting(appId: String) {
        if (penPtr == 0L) {
            Log.w(TAG, "Pen not initialized")
            events.tryEmit(PenEvent.Error(-1, "Pen not initialized"))
            return
        }

        // appId is encoded with Kotlin's default UTF-8. Any non-zero result is emitted as an Error
        // event that carries that code.
        val result = DPTPSDKWrapper.penGreeting(penPtr, DPTPSDKBytes(appId.toByteArray()))
        if (result != 0) {
            Log.e(TAG, "Greeting failed with code: $result")
            events.tryEmit(PenEvent.Error(result, "Greeting failed"))
        }
    }
}
