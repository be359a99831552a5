/*
 * Receives the pen SDK's delegate callbacks and republishes them as PenEvent values on the
 * session's event flow, while keeping stroke state in the session. The first coordinate after a
 * down or an up is tagged DOWN and later ones MOVE. An up emits a synthetic UP point copied from
 * the last coordinate. Page callbacks decode a book and page id that later coordinates carry
 * along.
 */
package app.pen

import android.util.Log
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKPenDelegate
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import cn.com.lorderex.yibijishi.sdk.wrapper.DPTPSDKWrapper
import app.util.hex.HexCodec
import java.util.Objects

class PenDelegate(val session: PenDataParser) : DPTPSDKPenDelegate {
    override fun connected(macNo: Long) {
        session.parsing = true
        val penBasicInfo = DPTPSDKWrapper.getPenBasicInfo(macNo)
        val penState = DPTPSDKWrapper.getPenState(macNo)
        Objects.toString(penBasicInfo)
        Objects.toString(penState)
        session.events.tryEmit(PenEvent.Connected(macNo, penBasicInfo, penState))
        session.events.tryEmit(PenEvent.Log("笔连接成功"))
    }

    override fun disconnected(macNo: Long) {
        session.parsing = false
        session.events.tryEmit(PenEvent.Disconnected(macNo))
        session.events.tryEmit(PenEvent.Log("笔断开连接"))
    }

    override fun cmdResp(macNo: Long, cmd: Int, cmdErr: Int, data: DPTPSDKBytes) {
        session.events.tryEmit(PenEvent.CmdResponse(macNo, cmd, cmdErr, data.data))
        if (cmd == 65 && cmdErr == 0) {
            data.let { bytes ->
                if (bytes.data.size > 1) {
                    // The second byte is read unsigned, so 0xFF gives 255, not -1.
                    session.maxAttempts = bytes.data[1].toInt() and 255
                }
            }
        }
    }

    override fun down(macNo: Long, scale: Int, time: Long) {
        session.coordinateType = CoordinateType.DOWN
        session.events.tryEmit(PenEvent.Down(macNo, scale, time))
    }

    override fun coord(macNo: Long, x: Int, y: Int, scale: Int, roll: Int, time: Long) {
        // lastSampleTime++ hands each point the next counter value, and force is masked to 0..255.
        // The point also carries the book and page ids stored by the last page callback.
        val coord = PenEvent.Coordinate(macNo, x, y, scale and 0xFF, roll, time, session.lastSampleTime++, session.lastSampleValue, session.coordinateType, session.lastEventTime, session.lastEventType)
        session.lastCoordinate = coord
        if (session.coordinateType == CoordinateType.DOWN) {
            session.coordinateType = CoordinateType.MOVE
        }

        session.events.tryEmit(coord)
    }

    override fun up(macNo: Long, scale: Int, type: Int, time: Int, timezone: Int) {
        // This runs only once some coordinate has been seen. Its timestamp plus one orders the UP
        // point after that coordinate.
        session.lastCoordinate?.let { coord ->
            session.events.tryEmit(PenEvent.Coordinate(macNo, coord.x, coord.y, coord.force, coord.angle, coord.timestamp + 1, session.lastSampleTime++, session.lastSampleValue, CoordinateType.UP, session.lastEventTime, session.lastEventType))
        }

        session.events.tryEmit(PenEvent.Up(macNo, scale, type, time, timezone))
        // Counts finished strokes, so points of the next stroke carry a new value.
        session.lastSampleValue += 1
        session.coordinateType = CoordinateType.DOWN
    }

    override fun page(macNo: Long, page: DPTPSDKBytes) {
        val pageData = page.data
        if (pageData.size < 7) {
            Log.w("BleDataParser", "Invalid page data size: ${pageData.size}")
            return
        }

        // Bits 0-3 come from the high nibble of byte 1 and bits 4-11 from byte 2. Bits 12-27 come
        // from bytes 3-4 and bits 28-43 from bytes 5-6, low byte first. Example: bytes 05 21 01 00
        // 00 00 00 give bookId 2 | 16 = 18.
        val bookId = (((pageData[4].toInt() and 255) shl 8 or (pageData[3].toInt() and 255)).toLong() shl 12) or ((((pageData[6].toInt() and 255) shl 8 or (pageData[5].toInt() and 255)).toLong()) shl 28) or ((((pageData[1].toInt() and 240) shr 4 or ((pageData[2].toInt() and 255) shl 4)).toLong()))
        // Twelve bits, with the low nibble of byte 1 placed above byte 0. The example gives (1 shl
        // 8) | 5 = 261.
        val pageId = ((pageData[1].toInt() and 15) shl 8) or (pageData[0].toInt() and 255)
        // These are stored before the check below, so later coordinates carry them even when the
        // page is ignored.
        session.lastEventType = pageId
        session.lastEventTime = bookId.toLong()
        if (bookId <= 0) {
            Log.w("BleDataParser", "Page ignored: invalid bookId=${session.lastEventTime}, pageId=${session.lastEventType}")
            return
        }

        session.events.tryEmit(PenEvent.Page(macNo, bookId.toLong(), pageId, pageData))
    }

    override fun event(macNo: Long, eventType: Int, data: DPTPSDKBytes) {
        HexCodec.encode(data.data)
        session.events.tryEmit(PenEvent.Event(macNo, eventType, data.data))
    }

    override fun info(macNo: Long) {
        val info = DPTPSDKWrapper.getPenRunningInfo(macNo)
        Objects.toString(info)
        session.events.tryEmit(PenEvent.Info(macNo, info))
    }
}
