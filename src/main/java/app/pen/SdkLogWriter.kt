/*
 * Receives the SDK's log lines, reduces them to printable ASCII and forwards warnings and worse to
 * the session's event flow as Log events.
 */
package app.pen

import android.util.Log
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKLogWriter
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import java.util.regex.Pattern

class SdkLogWriter(
    val session: PenDataParser
) : DPTPSDKLogWriter {
    override fun writeLog(level: Int, context: String) {
        try {
            var cleanMsg = context
            // Control characters other than tab, newline and carriage return become '?'.
            cleanMsg = Pattern.compile("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]").matcher(cleanMsg).replaceAll("?")
            cleanMsg = Pattern.compile("[^\\x20-\\x7E\\t\\n\\r]").matcher(cleanMsg).replaceAll("?")
            val levelName = when (level) {
                0 -> "DEBUG"
                1 -> "INFO"
                2 -> "WARN"
                3 -> "ERROR"
                else -> "UNKNOWN"
            }

            // Levels 2 and up, including unknown higher ones, are forwarded, while DEBUG and INFO
            // are dropped.
            if (level >= 2) {
                session.events.tryEmit(PenEvent.Log("DPTP SDK: [$levelName] $cleanMsg"))
            }
        } catch (e: Exception) {
            Log.e("BleDataParser", "Error in log writer", e)
        }
    }
}
