// Stand-in for the pen vendor's SDK (a native library with a Java wrapper that no registry serves).
// Pure JVM: it speaks the frame format of PenFrames, keeps per-pen state and fires the connector,
// delegate and stateful-task callbacks the app registers, synchronously on the calling thread.
package cn.com.lorderex.yibijishi.sdk.wrapper

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenState
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKLogWriter
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKPenConnector
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKPenDelegate
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKStatefulTaskCallback
import transfer.DPTPTransferMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/** The pen SDK: one handle per pen, bytes in through [penInput], bytes out through the connector. */
object DPTPSDKWrapper {
    private const val OTA_CHUNK_SIZE = 800

    private class PenState(val mac: ByteArray) {
        @Volatile var connector: DPTPSDKPenConnector? = null
        @Volatile var delegate: DPTPSDKPenDelegate? = null
        @Volatile var otaCallback: DPTPSDKStatefulTaskCallback? = null
        /** Open while an OTA transfer is still reporting; the pen's result waits for it. */
        @Volatile var otaSent: CountDownLatch? = null
        @Volatile var basicInfo: DPTPSDKPenBasicInfo? = null
        @Volatile var penState: DPTPSDKPenState? = null
        @Volatile var runningInfo: DPTPSDKPenRunningInfo? = null
        val decoder = PenFrames.Decoder()
    }

    private val pens = ConcurrentHashMap<Long, PenState>()
    private val nextId = AtomicLong(1)

    @Volatile private var logWriter: DPTPSDKLogWriter? = null
    @Volatile private var logLevel = 0
    @Volatile private var logQuiet = false

    @JvmStatic
    fun setLogWriter(writer: DPTPSDKLogWriter?) { logWriter = writer }

    @JvmStatic
    fun setLogLevel(level: Int) { logLevel = level }

    @JvmStatic
    fun setLogQuiet(quiet: Boolean) { logQuiet = quiet }

    private fun log(level: Int, message: String) {
        if (level >= logLevel) logWriter?.writeLog(level, message)
    }

    /** A new pen for the 6-byte MAC; 0 when the MAC is not 6 bytes. */
    @JvmStatic
    fun createPen(mac: ByteArray): Long {
        if (mac.size != 6) return 0
        val id = nextId.getAndIncrement()
        pens[id] = PenState(mac.copyOf())
        return id
    }

    @JvmStatic
    fun freePen(ptr: Long) { pens.remove(ptr) }

    @JvmStatic
    fun setPenConnector(ptr: Long, connector: DPTPSDKPenConnector?) {
        (pens[ptr] ?: throw IllegalArgumentException("Unknown pen $ptr")).connector = connector
    }

    @JvmStatic
    fun setPenDelegate(ptr: Long, delegate: DPTPSDKPenDelegate?) {
        (pens[ptr] ?: throw IllegalArgumentException("Unknown pen $ptr")).delegate = delegate
    }

    @JvmStatic
    fun cleanupDelegateCallbacks() { pens.values.forEach { it.delegate = null } }

    @JvmStatic
    fun cleanupConnectorCallbacks() { pens.values.forEach { it.connector = null } }

    @JvmStatic
    fun cleanupStatefulTaskCallbacks() { pens.values.forEach { it.otaCallback = null } }

    private fun send(ptr: Long, type: Int, payload: ByteArray = ByteArray(0)): Int {
        val pen = pens[ptr] ?: return -1
        val frame = PenFrames.frame(type, payload)
        pen.connector?.output(ptr, DPTPSDKBytes(frame))
        return 0
    }

    /** Sends the app id to the pen; the pen answers with HELLO. */
    @JvmStatic
    fun penGreeting(ptr: Long, appId: DPTPSDKBytes): Int = send(ptr, PenFrames.GREETING, appId.data.copyOf(appId.length))

    @JvmStatic
    fun getPenInfo(ptr: Long): Int = send(ptr, PenFrames.GET_INFO)

    @JvmStatic
    fun setPenRtc(ptr: Long, seconds: Long): Int = send(ptr, PenFrames.SET_RTC, PenFrames.Writer().u32(seconds).toByteArray())

    @JvmStatic
    fun startDataTransfer(ptr: Long, mode: Int): Int {
        if (DPTPTransferMode.entries.none { it.value == mode }) return -2
        return send(ptr, PenFrames.START, PenFrames.Writer().u8(mode).toByteArray())
    }

    /** Sends the firmware in 800-byte chunks, reporting 3 (total), 6 (chunks sent) and 7 (all sent). */
    @JvmStatic
    fun startOtaUpdate(ptr: Long, firmware: DPTPSDKBytes, callback: DPTPSDKStatefulTaskCallback?): Int {
        val pen = pens[ptr] ?: return -1
        pen.otaCallback = callback
        pen.otaSent = CountDownLatch(1)
        val data = firmware.data.copyOf(firmware.length)
        val total = PenFrames.Writer().u32(data.size.toLong()).toByteArray()
        callback?.onStatefulTaskCallback(ptr, 3, DPTPSDKBytes(total))
        send(ptr, PenFrames.OTA_BEGIN, total)
        var index = 0
        while (index * OTA_CHUNK_SIZE < data.size) {
            val chunk = data.copyOfRange(index * OTA_CHUNK_SIZE, minOf(data.size, (index + 1) * OTA_CHUNK_SIZE))
            send(ptr, PenFrames.OTA_CHUNK, PenFrames.Writer().u16(index).bytes(chunk).toByteArray())
            index++
            callback?.onStatefulTaskCallback(ptr, 6, DPTPSDKBytes(byteArrayOf(index.toByte())))
        }
        callback?.onStatefulTaskCallback(ptr, 7, DPTPSDKBytes(ByteArray(0)))
        pen.otaSent?.countDown()
        return 0
    }

    @JvmStatic
    fun getPenBasicInfo(id: Long): DPTPSDKPenBasicInfo? = pens[id]?.basicInfo

    @JvmStatic
    fun getPenState(id: Long): DPTPSDKPenState? = pens[id]?.penState

    @JvmStatic
    fun getPenRunningInfo(id: Long): DPTPSDKPenRunningInfo? = pens[id]?.runningInfo

    /** Bytes from the pen: whole, partial or several frames; each whole frame fires its callback. */
    @JvmStatic
    fun penInput(ptr: Long, input: DPTPSDKBytes): Int {
        val pen = pens[ptr] ?: return -1
        val frames = synchronized(pen) { pen.decoder.feed(input.data.copyOf(input.length)) }
        for (f in frames) {
            try {
                dispatch(ptr, pen, f)
            } catch (e: IndexOutOfBoundsException) {
                log(2, "short frame type=${f.type} len=${f.payload.size}")
            }
        }
        return 0
    }

    private fun dispatch(id: Long, pen: PenState, f: PenFrames.Frame) {
        val r = PenFrames.Reader(f.payload)
        val delegate = pen.delegate
        when (f.type) {
            PenFrames.HELLO -> {
                val protocol = r.u8(); val ds = r.u8(); val mode = r.u8(); val flags = r.u8()
                val mac = r.bytes(6)
                pen.penState = DPTPSDKPenState(protocol, ds, mode, flags and 1 != 0, flags and 2 != 0, flags and 4 != 0)
                pen.basicInfo = DPTPSDKPenBasicInfo(
                    mac, DPTPSDKBytes(r.str()), DPTPSDKBytes(r.str()), DPTPSDKBytes(r.str()),
                    DPTPSDKBytes(r.str()), DPTPSDKBytes(r.str())
                )
                delegate?.connected(id)
            }
            PenFrames.PAGE -> delegate?.page(id, DPTPSDKBytes(r.bytes(7)))
            PenFrames.DOWN -> { val p = r.u16(); delegate?.down(id, p, r.u32()) }
            PenFrames.COORD -> {
                val x = r.u16(); val y = r.u16(); val force = r.u8(); val pageIndex = r.u8()
                delegate?.coord(id, x, y, force, pageIndex, r.u32())
            }
            PenFrames.UP -> {
                val x = r.u16(); val y = r.u16(); val force = r.u8()
                delegate?.up(id, x, y, force, r.u8())
            }
            PenFrames.INFO -> {
                val charging = r.u8() != 0; val battery = r.u8()
                val rtc = r.u32(); val space = r.u32(); val usage = r.u32()
                val idle = r.u16(); val fps = r.u8(); val sensitivity = r.u8()
                pen.runningInfo = DPTPSDKPenRunningInfo(charging, battery, rtc, space, usage, idle, fps, sensitivity, DPTPSDKBytes(r.str()))
                delegate?.info(id)
            }
            PenFrames.EVENT -> { val code = r.u8(); delegate?.event(id, code, DPTPSDKBytes(r.rest())) }
            PenFrames.CMD_RESP -> {
                val cmd = r.u8(); val code = r.u8()
                delegate?.cmdResp(id, cmd, code, DPTPSDKBytes(r.rest()))
            }
            PenFrames.DISCONNECT_REQ -> pen.connector?.disconnect(id)
            PenFrames.OTA_RESULT -> {
                val code = r.u8()
                // The pen can answer on its own thread before the last chunk's progress is reported.
                pen.otaSent?.await(5, TimeUnit.SECONDS)
                // 0: firmware written (task code 8); 1: upgrade finished (task code 2); else a failure.
                when (code) {
                    0 -> pen.otaCallback?.onStatefulTaskCallback(id, 8, DPTPSDKBytes(ByteArray(0)))
                    1 -> pen.otaCallback?.onStatefulTaskCallback(id, 2, DPTPSDKBytes(ByteArray(0)))
                    else -> log(3, "OTA failed code=$code")
                }
            }
            else -> log(2, "unknown frame type=${f.type} len=${f.payload.size}")
        }
    }
}
