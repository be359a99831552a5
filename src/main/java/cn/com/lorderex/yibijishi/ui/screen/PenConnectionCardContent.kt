/*
 * Draws the pen connection status card as one row: a tinted circular Bluetooth icon, a title above
 * a detail line, and, only in the connected state, a trailing button that calls onConnect. Each
 * visual property picks its value from a when chain that tests the same conditions in the same
 * order. Bluetooth being off therefore overrides whatever connectionState holds, and the device
 * states are checked only after that. The composable keeps no state of its own and redraws from
 * bluetoothEnabled and connectionState alone.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BluetoothConnected
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.ConnectingState
import ble.state.ErrorState

/**
 * 连接状态卡内容。
 */
@Composable
internal fun PenConnectionCardContent(
    bluetoothEnabled: Boolean,
    connectionState: BleDeviceState,
    onConnect: () -> Unit
) {
    // 内容区
    Row(
        modifier              = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 状态图标容器
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(
                    when {
                        // Background tint order: Bluetooth off comes first, then connected, then
                        // connecting; ErrorState and every other state fall through to the neutral
                        // colour.
                        !bluetoothEnabled              -> Color(0xFFFFEBEE)
                        connectionState is ConnectedState   -> Color(0xFFE3F2FD)
                        connectionState is ConnectingState  -> Color(0xFFFFF8E1)
                        else                           -> Color(0xFFF5F5F5)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector        = when {
                    // The same disabled glyph covers both Bluetooth off and any state that is
                    // neither connected nor connecting, so those two cases differ only in tint and
                    // background.
                    !bluetoothEnabled                  -> Icons.Default.BluetoothDisabled
                    connectionState is ConnectedState  -> Icons.Default.BluetoothConnected
                    connectionState is ConnectingState -> Icons.Default.Bluetooth
                    else                               -> Icons.Default.BluetoothDisabled
                },
                contentDescription = null,
                modifier           = Modifier.size(26.dp),
                tint               = when {
                    // The tint follows the same conditions as the background, so the icon and its
                    // circle always resolve to the same case.
                    !bluetoothEnabled                  -> Color(0xFFD32F2F)
                    connectionState is ConnectedState  -> Color(0xFF1976D2)
                    connectionState is ConnectingState -> Color(0xFFF9A825)
                    else                               -> Color(0xFF9E9E9E)
                }
            )
        }

        Spacer(Modifier.width(16.dp))

        // 文字区
        Column(
            modifier            = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Only the title text gives ErrorState its own wording; the colour chain below has no
            // ErrorState case, so an error title is shown in the neutral grey.
            Text(
                text = when {
                    !bluetoothEnabled              -> "蓝牙未打开"
                    connectionState is ConnectedState   -> "已连接"
                    connectionState is ConnectingState  -> "连接中…"
                    connectionState is ErrorState       -> "连接异常"
                    else                           -> "未连接"
                },
                color = when {
                    !bluetoothEnabled              -> Color(0xFFD32F2F)
                    connectionState is ConnectedState   -> Color(0xFF1976D2)
                    connectionState is ConnectingState  -> Color(0xFFF9A825)
                    else                           -> Color(0xFF9E9E9E)
                },
                fontWeight = FontWeight.SemiBold,
                fontSize   = 16.sp
            )
            Text(
                text = when {
                    !bluetoothEnabled              -> "请在系统设置中开启蓝牙后再连接"
                    // connectionState is a parameter, so the is-check smart-casts it and
                    // deviceName can be read directly; a blank name falls back to the address, so
                    // a name of "  " shows the address instead.
                    connectionState is ConnectedState   ->
                        connectionState.deviceName.ifBlank { connectionState.deviceAddress }
                    connectionState is ConnectingState  -> "正在建立蓝牙连接…"
                    // For ErrorState, the detail line shows the state's own message as given.
                    connectionState is ErrorState       -> connectionState.message
                    else                           -> "点击右上角蓝牙图标扫描连接"
                },
                color    = Color(0xFF757575),
                fontSize = 13.sp
            )
        }

        // 操作区：仅已连接时显示按钮
        if (connectionState is ConnectedState) {
            // The spacer sits inside the same condition as the button, so when no button is shown,
            // the text column's weight(1f) takes all the remaining width.
            Spacer(Modifier.width(12.dp))
            // The button is shown only for ConnectedState; clicking it invokes onConnect with no
            // arguments, and the card itself changes no state.
            Button(
                onClick        = onConnect,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
                colors         = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFD32F2F),
                    contentColor   = Color.White
                )
            ) {
                Text("连接", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
