/*
 * Lays out a pen's status card as column rows, separated by light dividers: battery first, then
 * storage, auto-standby and clock. Each text value is formatted from the pen info, and each text
 * row shows a dash when the info is null.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Timelapse
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 笔运行信息卡片的内容。
 * @param penInfo 笔的运行信息；null 时各项显示占位符
 */
internal class PenRunningInfoContent(penInfo: DPTPSDKPenRunningInfo?)
{
	private val penInfo: DPTPSDKPenRunningInfo? =
		penInfo

	@Composable
	operator fun ColumnScope.invoke()
	{
		// ── 电池行（单独渲染） ──
		val battery = penInfo?.battery ?: 0
		// With null info the battery row still gets 0 and not charging, not a dash.
		val charging = penInfo?.charging ?: false
		Surface(
			modifier = Modifier.fillMaxWidth(),
			color = Color.Transparent
		) {
			PenBatteryRow(charging = charging, battery = battery, penInfo = penInfo)
		}

		HorizontalDivider(color = Color(0xFFF0F0F0))

		// ── 普通信息行 ──
		// 存储：usage/space（单位 Byte，以 MB 显示更直观）
		val storageText = if (penInfo != null)
		{
			// Bytes are divided twice by 1024 in float. For example, usage 524288 and space
			// 2097152 give "0.5 MB / 2.0 MB".
			val usageMB = penInfo.usage / 1024f / 1024f
			val spaceMB = penInfo.space / 1024f / 1024f
			// Below 1 MB of space, the raw byte counts are shown instead, for example "512 / 1000
			// 字节".
			if (spaceMB >= 1f)
			{
				"%.1f MB / %.1f MB".format(usageMB, spaceMB)
			}
			else
			{
				"${penInfo.usage} / ${penInfo.space} 字节"
			}
		}
		else
		{
			"—"
		}
		PenInfoRow(icon = Icons.Default.Storage, label = "存储容量", value = storageText)

		HorizontalDivider(color = Color(0xFFF0F0F0))

		// 待机：idle（秒）
		val idleText = if (penInfo != null)
		{
			val idleSeconds = penInfo.idle
			// For an integer idle of 125, this gives 2 minutes and 5 seconds, shown as "2 分 5 秒".
			// 120 gives "2 分钟", and 45 gives "45 秒".
			val min = idleSeconds / 60
			val sec = idleSeconds % 60
			when
			{
				min > 0 && sec > 0 -> "${min} 分 ${sec} 秒"
				min > 0 -> "${min} 分钟"
				else -> "${idleSeconds} 秒"
			}
		}
		else
		{
			"—"
		}
		PenInfoRow(icon = Icons.Default.Timelapse, label = "自动待机", value = idleText)

		HorizontalDivider(color = Color(0xFFF0F0F0))

		// 时间：rtc（秒级时间戳）
		val timeText: String = if (penInfo != null && penInfo.rtc > 0)
		{
			// rtc is in seconds, so it is multiplied by 1000 for Date. A value of zero or less
			// shows a dash.
			val now = penInfo.rtc
			// A new formatter is created on each composition. It uses the device's default locale
			// and time zone.
			SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(now * 1000))
		}
		else
		{
			"—"
		}
		PenInfoRow(icon = Icons.Default.Schedule, label = "时间", value = timeText)
	}
}
