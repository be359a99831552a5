/*
 * Shows the pens bound to the account and lets the user unbind one. On first composition a
 * one-time effect fetches the list with getMyPens into remembered state. The body then shows one
 * view, checked in this order: a spinner while loading, the load error, an empty message, or the
 * list. Tapping a row's unbind button stores its mac in penToUnbind, which opens a confirm dialog.
 * Confirming drops the BLE link if that pen is the one connected, calls unbindPen, refetches the
 * list, and closes the dialog in finally.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import cn.com.lorderex.yibijishi.http.model.PenInfo
import kotlinx.coroutines.launch
import api.net.ApiClient
import quota.getMyPens
import quota.unbindPen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PenManagementScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so an unbind that is still running is cancelled if
    // the screen leaves.
    val scope = rememberCoroutineScope()
    // Each instance is obtained once and kept by remember, so recompositions reuse the same
    // clients.
    val quotaRepository = remember { ApiClient.getInstance(context) }
    val bleManager = remember { BleManager.getInstance(context) }
    val bleAutoConnectManager = remember { BleAutoConnectManager.getInstance(context, bleManager) }

    var boundPens by remember { mutableStateOf<List<PenInfo>>(emptyList()) }
    // Starts true so the first frame shows the spinner, not the empty-list message, before the
    // fetch ends.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Holds the mac of the pen awaiting confirmation; while it is non-null the unbind dialog is
    // shown.
    var penToUnbind by remember { mutableStateOf<String?>(null) }
    // True while an unbind request runs; it disables both dialog buttons and outside dismissal.
    var isUnbinding by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on
    // recomposition; the setters let loadData write the delegated state.
    LaunchedEffect(Unit) { loadData(quotaRepository, { isLoading = it }, { errorMessage = it }, { boundPens = it }) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("我的笔") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
                    }
                }
            )
        },
        containerColor = Color(0xFFF5F5F5)
    ) { paddingValues ->
        if (isLoading) {
            // Loading is checked first, so an old error or list is hidden while a load runs.
            Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (errorMessage != null) {
            Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                // Only a failed load sets errorMessage, and it is cleared only by loadData; a
                // failed unbind is shown as a toast and leaves the list in place.
                Text(errorMessage!!, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            }
        } else if (boundPens.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                Text("暂无绑定笔", color = Color.Gray)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each row only records its mac; the dialog below does the actual unbinding.
                items(boundPens) { penInfo ->
                    PenListItem(
                        info = penInfo,
                        onUnbind = {
                            penToUnbind = penInfo.mac
                        }
                    )
                }
            }
        }
    }

    if (penToUnbind != null) {
        // Outside taps and back presses are ignored while unbinding, so the dialog stays up until
        // the request finishes.
        AlertDialog(
            onDismissRequest = { if (!isUnbinding) penToUnbind = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        penToUnbind?.let { deviceNo ->
                            isUnbinding = true
                            scope.launch {
                                try {
                                    // disconnect takes no pen, so it is called only when the
                                    // active link is this pen, and another connected pen is left
                                    // alone.
                                    if (bleAutoConnectManager.isTargetPenConnected(deviceNo)) {
                                        bleManager.disconnect()
                                    }
                                    // If unbindPen throws, the refetch is skipped and the list
                                    // stays as it was.
                                    quotaRepository.unbindPen(deviceNo)
                                    // The list is refetched from the server rather than edited
                                    // locally.
                                    boundPens = quotaRepository.getMyPens()
                                } catch (e: Exception) {
                                    // Falls back to a fixed message when the exception carries
                                    // none.
                                    Toast.makeText(context, e.message ?: "解绑失败", Toast.LENGTH_SHORT).show()
                                } finally {
                                    // Runs on success, failure or cancellation, so the dialog
                                    // never stays locked in the unbinding state.
                                    isUnbinding = false
                                    penToUnbind = null
                                }
                            }
                        }
                    },
                    enabled = !isUnbinding,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) { Text("确定解绑") }
            },
            dismissButton = {
                TextButton(onClick = { penToUnbind = null }, enabled = !isUnbinding) { Text("取消") }
            },
            title = { Text("解绑笔") },
            text = { Text("确定要解绑该笔（${penToUnbind ?: ""}）吗？解绑后将无法使用该笔进行书写") },
            shape = RoundedCornerShape(16.dp),
            containerColor = Color.White
        )
    }
}

/**
 * Draws one card per pen; its unbind button only forwards the tap to onUnbind.
 */
@Composable
fun PenListItem(info: PenInfo, onUnbind: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        shadowElevation = 1.dp
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes the free width, which pushes the unbind button to the
            // right edge.
            Column(Modifier.weight(1f)) {
                // The pen list carries no name, so every pen shows the generic label over its mac.
                Text("电磁笔", fontWeight = FontWeight.SemiBold)
                Text(info.mac, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(
                onClick = onUnbind,
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) { Text("解绑") }
        }
    }
}

/**
 * Fetches the bound pens once and reports through the three setters in this order: loading on,
 * error cleared, list or error, loading off.
 */
private suspend fun loadData(
    quotaRepository: ApiClient,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setPens: (List<PenInfo>) -> Unit
) {
    setLoading(true)
    // Clears any earlier error first, so a new load does not keep showing an old message.
    setError(null)
    try {
        // On failure setPens is not called, so the list keeps its prior value, which is empty on
        // the first load.
        setPens(quotaRepository.getMyPens())
    } catch (e: Exception) {
        setError(e.message ?: "加载失败")
    } finally {
        // Sits in finally so the spinner goes away whether the fetch succeeds or fails.
        setLoading(false)
    }
}
