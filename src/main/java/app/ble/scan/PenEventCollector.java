/*
 * Collects pen events from a flow and mirrors each one into the MutableStateFlow fields of a
 * shared StatusAction, logging through StatusAction.log for every matched kind. Connected and
 * Disconnected events set the penConnected and sdkConnected flags; Connected also stores the basic
 * info and connection state, and Info stores the running info. Down and Coordinate events add one
 * to counters held in the owner's flows. All other kinds only build a log line. Each emit handles
 * one event without suspending, and an event of an unmatched type changes nothing.
 */
package app.ble.scan;

import app.util.hex.HexCodec;

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo;
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo;
import cn.com.lorderex.yibijishi.sdk.model.PenEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class PenEventCollector implements FlowCollector {
    /**
     * The StatusAction whose flows this collector writes and whose log receives every message
     * built here.
     */
    public final StatusAction owner;

    public PenEventCollector(StatusAction screenPreviewLambdas) {
        this.owner = screenPreviewLambdas;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast throws ClassCastException if the flow carries anything other than a PenEvent.
        PenEvent event = (PenEvent) value;
        StatusAction owner = this.owner;
        MutableStateFlow strokeCountFlow = owner.strokeCount;
        // Go by the fields, not the local names: coordCountFlow is the owner's sdkConnected flag
        // and statusFlow is its penConnected flag.
        MutableStateFlow coordCountFlow = owner.sdkConnected;
        MutableStateFlow statusFlow = owner.penConnected;
        
        if (event instanceof PenEvent.Connected) {
            // penConnected is set first, then the basic info and connection state are stored, then
            // sdkConnected is set, all before any logging.
            statusFlow.setValue(Boolean.TRUE);
            MutableStateFlow idleStateFlow = owner.basicInfo;
            DPTPSDKPenBasicInfo basicInfo = ((PenEvent.Connected) event).getBasicInfo();
            idleStateFlow.setValue(basicInfo);
            MutableStateFlow connectingFlow = owner.connectionState;
            connectingFlow.setValue(((PenEvent.Connected) event).getState());
            coordCountFlow.setValue(Boolean.TRUE);
            StatusAction.log(owner, "SDK 连接成功");
            StringBuilder sb = new StringBuilder();
            sb.append("笔信息: ");
            String infoText = "null";
            // A null basicInfo is still stored in the flow above; the log line then ends with the
            // text null.
            if (basicInfo != null) {
                char[] hexChars = HexCodec.HEX_CHARS;
                Charset charset = StandardCharsets.UTF_8;
                // The MAC bytes go through HexCodec.encode and every space in the result becomes a
                // colon, so an encoding of "AA BB" prints as AA:BB; model and serial bytes are
                // decoded as UTF-8.
                infoText = "MAC=" + HexCodec.encode(basicInfo.getMac()).replace(" ", ":") + ", Model="
                        + new String(basicInfo.getModel().getData(), charset) + ", SN="
                        + new String(basicInfo.getSn().getData(), charset);
            }
            sb.append(infoText);
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Disconnected) {
            // Disconnecting clears both flags but leaves basicInfo, connectionState, runningInfo
            // and both counters as they were.
            statusFlow.setValue(Boolean.FALSE);
            coordCountFlow.setValue(Boolean.FALSE);
            StatusAction.log(owner, "SDK 断开连接");
            
        } else if (event instanceof PenEvent.Info) {
            MutableStateFlow runningInfoFlow = owner.runningInfo;
            DPTPSDKPenRunningInfo runningInfo = ((PenEvent.Info) event).getRunningInfo();
            runningInfoFlow.setValue(runningInfo);
            StringBuilder sb = new StringBuilder();
            sb.append("收到运行信息: ");
            // Usage and space are printed as given, as usage/space bytes; a null running info is
            // stored in the flow and logged as null.
            sb.append(runningInfo != null
                    ? "Battery=" + runningInfo.getBattery() + "%, Storage=" + runningInfo.getUsage() + "/"
                    + runningInfo.getSpace() + " bytes" : "null");
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Down) {
            MutableStateFlow pageCountFlow = strokeCountFlow;
            // Each pen-down reads the stroke count, adds one and writes it back, so a count of 4
            // becomes 5 and the log shows stroke=5.
            pageCountFlow.setValue(Integer.valueOf(((Number) pageCountFlow.getValue()).intValue() + 1));
            StringBuilder sb = new StringBuilder();
            sb.append("落笔: stroke=");
            sb.append(((Number) pageCountFlow.getValue()).intValue());
            sb.append(", seq=");
            sb.append(((PenEvent.Down) event).getSeq());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Page) {
            StringBuilder sb = new StringBuilder();
            sb.append("页码: book=");
            PenEvent.Page page = (PenEvent.Page) event;
            sb.append(page.getBookId());
            sb.append(", page=");
            sb.append(page.getPageId());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Coordinate) {
            // Every coordinate adds one to coordinateCount, whether or not it gets logged.
            MutableStateFlow coordCountFlow2 = owner.coordinateCount;
            Number c = (Number) coordCountFlow2.getValue();
            c = Integer.valueOf(c.intValue() + 1);
            coordCountFlow2.setValue(c);
            
            Number coordCount = (Number) coordCountFlow2.getValue();
            // The test uses the count after the increment: of counts 9, 10 and 11 only the event
            // that makes it 10 is logged, tagged [10], with its type printed by enum name.
            int remainder = coordCount.intValue() % 10;
            // Only every tenth coordinate is logged.
            if (remainder == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("坐标: ");
                PenEvent.Coordinate coord = (PenEvent.Coordinate) event;
                sb.append(coord.getType().name());
                sb.append(" (");
                sb.append(coord.getX());
                sb.append(", ");
                sb.append(coord.getY());
                sb.append(") force=");
                sb.append(coord.getForce());
                sb.append(" [");
                sb.append(((Number) coordCountFlow2.getValue()).intValue());
                sb.append(']');
                StatusAction.log(owner, sb.toString());
            }
            
        } else if (event instanceof PenEvent.Up) {
            StringBuilder sb = new StringBuilder();
            sb.append("抬笔: total=");
            PenEvent.Up up = (PenEvent.Up) event;
            // Pen-up only logs total and fails; it resets neither the stroke nor the coordinate
            // counter.
            sb.append(up.getTotal());
            sb.append(", fails=");
            sb.append(up.getFails());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Event) {
            StringBuilder sb = new StringBuilder();
            sb.append("笔事件: type=");
            sb.append(((PenEvent.Event) event).getEventType());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.CmdResponse) {
            StringBuilder sb = new StringBuilder();
            sb.append("命令响应: cmd=");
            PenEvent.CmdResponse cmdResp = (PenEvent.CmdResponse) event;
            sb.append(cmdResp.getCmd());
            sb.append(", reason=");
            sb.append(cmdResp.getReason());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.Log) {
            // Log events pass their message through unchanged, with no prefix.
            PenEvent.Log logEvent = (PenEvent.Log) event;
            String message = logEvent.getMessage();
            StatusAction.log(owner, message);
            
        } else if (event instanceof PenEvent.Error) {
            StringBuilder sb = new StringBuilder();
            sb.append("错误: ");
            sb.append(((PenEvent.Error) event).getMessage());
            StatusAction.log(owner, sb.toString());
            
        } else if (event instanceof PenEvent.OtaProgress) {
            StringBuilder sb = new StringBuilder();
            sb.append("OTA 进度: type=");
            sb.append(((PenEvent.OtaProgress) event).getType());
            StatusAction.log(owner, sb.toString());
        }
        
        // emit finishes without suspending and returns Unit for every event type.
        return Unit.INSTANCE;
    }
}
