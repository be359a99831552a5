package cn.com.lorderex.yibijishi.sdk.model

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenState

/**
 * What the pen link reports, one subtype per SDK callback plus log lines and errors. `macNo` is the
 * SDK's pen id.
 */
sealed class PenEvent {
    /** The pen answered the greeting. */
    data class Connected(val macNo: Long, val basicInfo: DPTPSDKPenBasicInfo?, val state: DPTPSDKPenState?) : PenEvent()

    /** The SDK reported the pen gone. */
    data class Disconnected(val macNo: Long) : PenEvent()

    /** Reply to a command; `reason` is the pen's return code. */
    class CmdResponse(val macNo: Long, val cmd: Int, val reason: Int, val data: ByteArray) : PenEvent()

    /** Pen tip down; `seq` carries the pressure the SDK reports. */
    data class Down(val macNo: Long, val seq: Int, val timestamp: Long) : PenEvent()

    /** One sampled point of a stroke, with the book and page it was written on. */
    data class Coordinate(
        val macNo: Long,
        val x: Int,
        val y: Int,
        val force: Int,
        val angle: Int,
        val timestamp: Long,
        val sampleIndex: Long,
        val strokeIndex: Long,
        val type: CoordinateType,
        val bookId: Long,
        val pageId: Int
    ) : PenEvent()

    /** Pen tip up. */
    data class Up(val macNo: Long, val total: Int, val fails: Int, val force: Int, val pageIndex: Int) : PenEvent()

    /** The pen moved onto a page; `data` is the raw page code. */
    class Page(val macNo: Long, val bookId: Long, val pageId: Int, val data: ByteArray) : PenEvent()

    /** A pen event code with its raw data. */
    class Event(val macNo: Long, val eventType: Int, val data: ByteArray) : PenEvent()

    /** Running info (battery, storage, clock) fetched after `info`. */
    data class Info(val macNo: Long, val runningInfo: DPTPSDKPenRunningInfo?) : PenEvent()

    /** A line for the log. */
    data class Log(val message: String) : PenEvent()

    /** A failed SDK call or parse step. */
    data class Error(val code: Int, val message: String, val cause: Throwable? = null) : PenEvent()

    /** A firmware-update report: `type` is the task state code, `data` its payload. */
    class OtaProgress(val macNo: Long, val type: Int, val data: ByteArray) : PenEvent()
}
