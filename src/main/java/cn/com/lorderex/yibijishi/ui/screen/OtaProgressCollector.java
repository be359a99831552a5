/*
 * Turns pen events from a flow into firmware-upgrade (OTA) UI state held in one shared
 * MutableState. Each OtaProgress event is dispatched on its type code. Type 3 starts an Upgrading
 * state with the total size, type 6 updates the fraction from a chunk count, type 7 pins progress
 * at 0.99, and types 2 and 8 produce a successful DoneState. Types 6 and 7 act only after type 3
 * has put the state into Upgrading, and an Error event fails only an upgrade in progress.
 */
package cn.com.lorderex.yibijishi.ui.screen;

import androidx.compose.runtime.MutableState;

import cn.com.lorderex.yibijishi.sdk.model.PenEvent;
import kotlinx.coroutines.flow.FlowCollector;

public final class OtaProgressCollector implements FlowCollector {
    public final MutableState otaState;

    public OtaProgressCollector(MutableState mutableState) {
        this.otaState = mutableState;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        // The cast assumes the flow carries only PenEvent values; any other value throws
        // ClassCastException.
        PenEvent penEvent = (PenEvent) obj;
        MutableState mutableState = this.otaState;
        if (penEvent instanceof PenEvent.OtaProgress) {
            PenEvent.OtaProgress otaProgress = (PenEvent.OtaProgress) penEvent;
            int i = otaProgress.getType();
            if (i == 3) {
                // Total firmware size as a little-endian 32-bit value
                byte[] data = otaProgress.getData();
                // Bytes 00 10 00 00 give 4096. A payload shorter than four bytes gives 0, and a
                // top byte of 0x80 or more gives a negative value; either one blocks later type-6
                // updates.
                int totalBytes = data.length >= 4
                        ? data[0] & 0xff | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24
                        : 0;
                mutableState.setValue(new Upgrading(0.0f, totalBytes, "正在传输固件…"));
            } else if (i == 6) {
                OtaState value = (OtaState) mutableState.getValue();
                if (value instanceof Upgrading) {
                    int totalBytes = ((Upgrading) value).getTotalBytes();
                    // A zero or negative total would make the division meaningless, so the update
                    // is skipped.
                    if (totalBytes > 0) {
                        // First byte counts transferred 800-byte chunks
                        byte[] bArr = otaProgress.getData();
                        // Only one byte is read, so at most 255 chunks (204000 bytes) can be
                        // counted.
                        int sent = ((bArr.length > 0 ? bArr[0] : 0) & 255) * 800;
                        // With 10 chunks (8000 bytes) out of 20000, progress is 0.4. Overshoot is
                        // clamped to the total, and the cap keeps the bar below 1.0 until type 2
                        // or 8 arrives.
                        float progress = Math.max(0.0f, Math.min((float) (sent > totalBytes ? totalBytes : sent) / totalBytes, 0.99f));
                        mutableState.setValue(new Upgrading(progress, totalBytes, "正在传输固件…"));
                    }
                }
            } else if (i == 7) {
                Object value = mutableState.getValue();
                Upgrading upgrading = value instanceof Upgrading ? (Upgrading) value : null;
                if (upgrading != null) {
                    mutableState.setValue(new Upgrading(0.99f, upgrading.getTotalBytes(), "固件传输完成，等待笔执行升级…"));
                }
            } else if (i == 2) {
                mutableState.setValue(new DoneState("固件升级完成！笔将自动重启。", true));
            } else if (i == 8) {
                mutableState.setValue(new DoneState("固件已成功写入，笔即将重启。", true));
            }
        } else if (penEvent instanceof PenEvent.Error) {
            // Errors outside an upgrade are ignored, so they never overwrite an idle or finished
            // state.
            if (((OtaState) mutableState.getValue()) instanceof Upgrading) {
                mutableState.setValue(new DoneState("升级失败：" + ((PenEvent.Error) penEvent).getMessage(), false));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
