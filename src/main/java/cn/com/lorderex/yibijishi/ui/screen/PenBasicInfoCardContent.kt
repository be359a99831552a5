/*
 * Fills a card column with five labelled rows describing a pen: model, Bluetooth name, MAC
 * address, firmware version and hardware version. Text fields are decoded from the SDK's byte data
 * as UTF-8 and trimmed, and every row shows "—" when info is null.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.DeveloperBoard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.util.hex.HexCodec
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo

@Composable
fun ColumnScope.PenBasicInfoCardContent(info: DPTPSDKPenBasicInfo?) {
    val charset = Charsets.UTF_8

    // 型号
    PenInfoRow(
        icon = Icons.Default.Edit,
        label = "型号",
        value = info?.let {
            // Supplier and model are trimmed separately, then joined with no separator; for
            // example, supplier "  AB " and model "X1" give "ABX1", and two blank fields give "—".
            val brand = it.supplier.data.toString(charset).trim()
            val model = it.model.data.toString(charset).trim()
            val combined = "$brand$model"
            combined.ifBlank { "—" }
        } ?: "—",
    )
    // Dividers sit only between rows, so none follows the last one.
    HorizontalDivider(color = Color(0xFFF0F0F0))

    // 蓝牙名称
    PenInfoRow(
        icon = Icons.Default.Bluetooth,
        label = "蓝牙名称",
        value = info?.let {
            it.sn.data.toString(charset).trim().ifBlank { "—" }
        } ?: "—",
    )
    HorizontalDivider(color = Color(0xFFF0F0F0))

    // MAC地址
    PenInfoRow(
        icon = Icons.Default.Memory,
        label = "MAC地址",
        value = info?.let {
            // The MAC row has no blank fallback; spaces in the hex text become colons, so hex text
            // such as "AA BB" shows as "AA:BB".
            HexCodec.toHexString(it.mac).replace(" ", ":")
        } ?: "—",
    )
    HorizontalDivider(color = Color(0xFFF0F0F0))

    // 固件版本
    PenInfoRow(
        icon = Icons.Default.Info,
        label = "固件版本",
        value = info?.let {
            it.svd.data.toString(charset).trim().ifBlank { "—" }
        } ?: "—",
    )
    HorizontalDivider(color = Color(0xFFF0F0F0))

    // 硬件版本
    PenInfoRow(
        icon = Icons.Default.DeveloperBoard,
        label = "硬件版本",
        value = info?.let {
            it.hvd.data.toString(charset).trim().ifBlank { "—" }
        } ?: "—",
    )
}
