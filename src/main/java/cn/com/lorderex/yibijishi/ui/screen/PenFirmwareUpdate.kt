package cn.com.lorderex.yibijishi.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ble.CoroutineTask
import app.ble.repository.BleManager
import app.editable.ui.NotebookActionLambda
import app.files.DispatchFunction

/**
 * 固件升级入口：选择固件文件，确认后经 SDK 发送给笔，显示进度，结束后显示结果。
 */
@Composable
fun PenFirmwareUpdate(bleManager: BleManager, connected: Boolean) {
    val context = LocalContext.current
    // The picked firmware waiting for confirmation; cleared when the upgrade starts or is cancelled.
    val firmware = remember { mutableStateOf<ByteArray?>(null) }
    val otaState = remember { mutableStateOf<OtaState>(IdleState) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            firmware.value = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }
    }
    // Progress and result come as pen events.
    LaunchedEffect(bleManager) { CoroutineTask(14, bleManager, 0, otaState).invoke(this) }

    OutlinedButton(
        onClick = { picker.launch("*/*") },
        enabled = connected && otaState.value !is Upgrading,
        modifier = Modifier.fillMaxWidth(),
    ) { Text("固件升级") }

    firmware.value?.let { bytes ->
        AlertDialog(
            onDismissRequest = { firmware.value = null },
            title = ConfirmUpgradeTextLambda.instance,
            text = { DispatchFunction(bytes, 99).invoke(currentComposer, 0) },
            confirmButton = {
                TextButton(onClick = { NotebookActionLambda(bytes, bleManager, firmware, otaState, 5).invoke() }) {
                    Text("开始升级")
                }
            },
            dismissButton = { TextButton(onClick = { firmware.value = null }) { Text("取消") } },
        )
    }
    when (val state = otaState.value) {
        is Upgrading -> AlertDialog(
            onDismissRequest = {},
            title = { FirmwareUpgradingText() },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
                    Text(state.statusText)
                }
            },
            confirmButton = {},
        )
        is DoneState -> AlertDialog(
            onDismissRequest = { otaState.value = IdleState },
            icon = { AboutStatusIconLambda(state)() },
            title = { UpgradeResultText(state) },
            text = { DispatchFunction(state, 9).invoke(currentComposer, 0) },
            confirmButton = { TextButton(onClick = { otaState.value = IdleState }) { Text("确定") } },
        )
        else -> Unit
    }
}
