/*
 * Runs a foreground service that, once a stored user id shows a logged-in user, starts pen data
 * collection and keeps the device awake for it. onCreate wires the shared repositories, the stroke
 * processor, three broadcast receivers and a partial wake lock, then completes serviceReady so
 * callers can wait for the instance. onStartCommand checks the uid, promotes the service to the
 * foreground and launches the two long-running BleTaskCoroutine jobs once per scope. Other
 * components read state through instance and the exposed flows. resetScope cancels every job and
 * reopens collection for the next start, and onDestroy tears everything down, releasing the wake
 * lock last.
 */
package cn.com.lorderex.yibijishi.sdk.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import auth.TokenStore
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import app.ble.parser.BleBroadcastReceiver
import app.ble.parser.BleTaskCoroutine
import bleservice.PenBindingViewModel
import app.ble.parser.StrokeHandler
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import notification.createNotification
import app.storage.StorageRepository
import app.stroke.StrokeProcessor
import cn.com.lorderex.yibijishi.canvas.model.PenStroke

/**
 * BLE 数据采集前台服务
 * 负责数据采集、笔迹处理的流程控制
 */
class BleDataService : Service() {

    companion object {
        private const val TAG = "BleDataService"
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "ble_service_channel"
        const val ACTION_START = "cn.com.lorderex.yibijishi.ACTION_START"
        const val ACTION_STOP = "cn.com.lorderex.yibijishi.ACTION_STOP"

        /** 当前服务实例（onCreate 时设置，onDestroy 时清空） */
        @Volatile
        var instance: BleDataService? = null
            private set

        /** 在 onCreate 中初始化，onCreate 完成时 complete，供调用方等待服务就绪 */
        var serviceReady: kotlinx.coroutines.CompletableDeferred<BleDataService>? = null
    }

    /**
     * Returned unchanged by onBind for every bind request, so all bound clients share this one
     * object.
     */
    private val binder = PenBindingViewModel()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * These four are assigned only in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException, and the private setters keep outside code from
     * replacing them.
     */
    lateinit var bleRepository: BleManager
        private set
    lateinit var storageRepository: StorageRepository
        private set
    lateinit var autoConnectManager: BleAutoConnectManager
        private set
    lateinit var strokeProcessor: StrokeProcessor
        private set
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Dispatchers.Default
     * keeps the long-running tasks off the main thread.
     */
    var scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.Dispatchers.Default + kotlinx.coroutines.SupervisorJob()
    )
        private set

    // 重置 scope（用于停止服务时清理所有协程）
    fun resetScope() {
        // A cancelled scope cannot run new work, so after every child is cancelled a fresh scope
        // is built and dataCollecting is cleared, letting the next ACTION_START launch the
        // collection jobs again.
        scope.cancel()
        scope = kotlinx.coroutines.CoroutineScope(
            kotlinx.coroutines.Dispatchers.Default + kotlinx.coroutines.SupervisorJob()
        )
        dataCollecting = false
    }

    // 状态标志（用于通知栏显示和数据采集保护）
    var connected = false
    var batteryLevel = 0
    var deviceName = "蓝牙笔"
    var isPaused = false
    /**
     * Set when the collection jobs are launched and cleared only by resetScope; it keeps repeated
     * start commands from launching duplicate jobs.
     */
    private var dataCollecting = false

    // 服务运行状态 Flow
    private val _serviceRunning = MutableStateFlow(false)
    val serviceRunning: StateFlow<Boolean> = _serviceRunning.asStateFlow()

    // 连接设备信息 Flow
    val mutableConnectedDevice = MutableStateFlow<PenStroke?>(null)
    val connectedDevice: StateFlow<PenStroke?> = mutableConnectedDevice.asStateFlow()

    // === Flow 通道 ===

    /** 事件广播，缓冲区满时丢弃最旧的事件 */
    val mutableEvents = kotlinx.coroutines.flow.MutableSharedFlow<PenStroke>(
        replay = 0,
        extraBufferCapacity = 256,
        onBufferOverflow = kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST
    )
    /**
     * With replay 0 and 256 extra slots, emitters never suspend: if 256 strokes are waiting for a
     * slow collector, the 257th evicts the oldest, and a subscriber that joins late receives none
     * of the earlier strokes.
     */
    val events = mutableEvents.asSharedFlow()

    /** 同步状态 */
    @Suppress("unused")
    private val _status = MutableStateFlow<DataSyncStatus?>(null)
    @Suppress("unused")
    val status: StateFlow<DataSyncStatus?> = _status.asStateFlow()

    /** 统计信息 */
    val mutableStats = MutableStateFlow(0L to 0)
    val stats = mutableStats.asStateFlow()

    /**
     * 更新通知栏
     */
    fun updateNotification() {
        // Reuses NOTIFICATION_ID, the id given to startForeground, so the shown notification is
        // replaced in place with the current name, battery level and connection flag instead of a
        // second one being added.
        val notification = createNotification(this, deviceName, batteryLevel, connected)
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIFICATION_ID, notification)
    }

    override fun onCreate() {
        super.onCreate()
        // instance is set first, so it is already non-null when serviceReady completes at the end
        // of onCreate; each onCreate installs a new deferred under the same class lock the
        // completion call takes.
        instance = this
        synchronized(BleDataService::class.java) {
            serviceReady = kotlinx.coroutines.CompletableDeferred()
        }

        // 创建通知渠道
        val channel = NotificationChannel(
            CHANNEL_ID,
            "蓝牙笔连接服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "保持蓝牙笔连接并接收笔迹数据"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        // 初始化 Repository（单例）
        bleRepository = BleManager.getInstance(this)
        storageRepository = StorageRepository.getInstance(this)
        // BleAutoConnectManager 依赖 BleManager 实例
        autoConnectManager = BleAutoConnectManager.getInstance(this, bleRepository)

        // 初始化笔迹处理器
        strokeProcessor = StrokeProcessor(storageRepository)

        // 注册断开连接广播接收器
        val disconnectFilter = IntentFilter("cn.com.lorderex.yibijishi.ACTION_DISCONNECT")
        // The receivers are property initializers, which run when the object is constructed and
        // before onCreate, so they already exist when registered here.
        registerReceiver(disconnectReceiver, disconnectFilter, Context.RECEIVER_NOT_EXPORTED)

        // 注册前台状态接收器
        val fgFilter = IntentFilter("cn.com.lorderex.yibijishi.ACTION_FOREGROUND_STATE")
        registerReceiver(foregroundStateReceiver, fgFilter, Context.RECEIVER_NOT_EXPORTED)

        // 注册蓝牙状态变化接收器
        registerReceiver(bluetoothStateReceiver, android.content.IntentFilter(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED))

        // 获取WakeLock，防止系统在后台断开网络/蓝牙
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "BleDataService::BleWakeLock"
        )
        // 6 × 60 × 60 × 1000 = 21,600,000 ms, so the lock releases itself after six hours even if
        // onDestroy never runs.
        wakeLock?.acquire(6 * 60 * 60 * 1000L) // 6小时超时

        _serviceRunning.value = true
        
        // 通知等待者服务已就绪
        synchronized(BleDataService::class.java) {
            serviceReady?.complete(this)
        }
    }

    /** 断开连接广播接收器 */
    private val disconnectReceiver = BleBroadcastReceiver(this, 1)

    /** 蓝牙状态变化接收器 */
    private val bluetoothStateReceiver = BleBroadcastReceiver(this, 0)

    /** 前台状态变化接收器 */
    private val foregroundStateReceiver = BleBroadcastReceiver(this, 2)



    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand called, action: ${intent?.action}")
        when (intent?.action) {
            // 没有 action 时同样按启动处理
            ACTION_START, null -> {
                // 登录用户鉴权：仅当 uid 为正数（已登录）时才启动服务
                val uid = TokenStore.getInstance(this).prefs.getLong("uid", -1)
                // getLong returns -1 when no uid is stored, so a missing key, 0 or any negative
                // value stops the service, and START_NOT_STICKY tells the system not to recreate
                // it after this rejected start.
                if (uid <= 0) {
                    Log.w(TAG, "onStartCommand ignored: uid invalid ($uid), user not logged in")
                    stopSelf()
                    return START_NOT_STICKY
                }
                // 设置当前用户ID
                storageRepository.setCurrentId(uid)
                // 启动前台服务
                val initialNotification = createNotification(this, deviceName, batteryLevel, connected)
                try {
                    startForeground(NOTIFICATION_ID, initialNotification)
                } catch (e: Exception) {
                    // Android 12+ 在后台调用 startForeground 会抛出 ForegroundServiceStartNotAllowedException
                    Log.w(TAG, "startForeground failed (app in background?): ${e.message}")
                    Log.w(TAG, "Cannot start foreground service in background, stopping self")
                    // Returning START_NOT_STICKY means the system does not restart the service to
                    // retry a failed promotion.
                    stopSelf()
                    return START_NOT_STICKY
                }

                // 防止重复调用导致多个数据同步协程并发运行
                if (dataCollecting) {
                    // A repeat start still re-posts the foreground notification and calls
                    // startListener below; only the listener setup and the job launches are
                    // skipped.
                    Log.w(TAG, "Data collection already started, ignoring duplicate call")
                } else {
                    dataCollecting = true

                    // 设置笔迹更新监听器
                    strokeProcessor.strokeUpdateListener = StrokeHandler(this, 0)
                    // 设置笔迹完成监听器
                    strokeProcessor.strokeCompleteListener = StrokeHandler(this, 1)

                    // 启动数据同步协程
                    scope.launch { BleTaskCoroutine.run(this@BleDataService, 5) }
                    // 启动笔事件处理
                    scope.launch { BleTaskCoroutine.run(this@BleDataService, 6) }
                }
                // 启动 BLE 自动连接监听（已登录才执行）
                autoConnectManager.startListener()
            }
            ACTION_STOP -> {
                // resetScope cancels the collection jobs before stopSelf; onDestroy calls it again
                // on the fresh scope.
                resetScope()
                stopSelf()
            }
        }
        // Reached by successful starts, duplicate starts and ACTION_STOP alike; if the process is
        // killed the system may recreate the service and call onStartCommand with a null intent,
        // which the null branch treats as a start.
        return START_STICKY  // 服务被杀后会重启
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // 使用 AlarmManager 延迟重启
        try {
            val restartIntent = Intent(applicationContext, BleDataService::class.java).apply {
                action = ACTION_START
                setPackage(packageName)
            }
            // FLAG_ONE_SHOT makes this a single-use intent that restarts through the ACTION_START
            // path, so the uid check runs again; FLAG_IMMUTABLE keeps whoever fires it from
            // altering the intent.
            val pendingIntent = PendingIntent.getService(
                applicationContext, 1, restartIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
            // set is an inexact alarm, so delivery may come later than five seconds after the task
            // is removed; RTC_WAKEUP wakes the device if it is asleep.
            alarmManager.set(
                android.app.AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 5000, // 5秒后重启
                pendingIntent
            )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to schedule restart: ${e.message}")
        }
    }

    override fun onDestroy() {
        instance = null
        try {
            unregisterReceiver(disconnectReceiver)
            unregisterReceiver(foregroundStateReceiver)
            unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to unregister receiver: ${e.message}")
        }
        // The collection jobs are cancelled before the BLE link is closed.
        resetScope()
        autoConnectManager.stopListener()
        try {
            bleRepository.disconnect(false)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to disconnect BLE on destroy: ${e.message}")
        }
        // scope was cancelled just above, so this last task runs under runBlocking instead,
        // holding the main thread until it returns and before the wake lock is released.
        runBlocking { BleTaskCoroutine.run(this@BleDataService, 2) }

        // WakeLock 最后释放
        try {
            // isHeld is checked because the lock may already have expired after its six-hour
            // timeout, and releasing an unheld lock throws.
            wakeLock?.let { if (it.isHeld) it.release() }
            wakeLock = null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to release WakeLock: ${e.message}")
        }

        super.onDestroy()
    }

    // 系统整体内存不足时触发
    override fun onLowMemory() {
        super.onLowMemory()
        Log.w(TAG, "Low memory, flushing buffers")
        // Runs asynchronously on scope so this callback returns at once.
        scope.launch { BleTaskCoroutine.run(this@BleDataService, 3) }
    }

    // 系统要求释放内存时触发，level 越高内存越紧张
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_RUNNING_LOW is 10, so RUNNING_MODERATE (5) is ignored while RUNNING_CRITICAL
        // (15), UI_HIDDEN (20) and the higher background levels all launch the flush job.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            Log.w(TAG, "Memory pressure (level=$level), flushing all buffers")
            scope.launch { BleTaskCoroutine.run(this@BleDataService, 4) }
        }
    }
}
