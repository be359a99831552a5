package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo

/** One line of a pen card: icon, label, and the value at the end. */
@Composable
fun PenInfoRow(icon: ImageVector, label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF5F6368))
        Spacer(Modifier.width(12.dp))
        Text(label, fontSize = 14.sp, color = Color(0xFF5F6368))
        Spacer(Modifier.weight(1f))
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1C1B1F))
    }
}

/** Battery line of the running-info card: level in percent, and "充电中" while charging. */
@Composable
fun PenBatteryRow(charging: Boolean, battery: Int, penInfo: DPTPSDKPenRunningInfo?) {
    val tint = when {
        penInfo == null -> Color(0xFF9E9E9E)
        battery <= 20 -> Color(0xFFD93025)
        else -> Color(0xFF1E8E3E)
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (charging) Icons.Default.BatteryChargingFull else Icons.Default.BatteryStd,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = tint,
        )
        Spacer(Modifier.width(12.dp))
        Text("电量", fontSize = 14.sp, color = Color(0xFF5F6368))
        Spacer(Modifier.weight(1f))
        if (charging) {
            Text("充电中", fontSize = 12.sp, color = Color(0xFF1E8E3E))
            Spacer(Modifier.width(8.dp))
        }
        Text(if (penInfo != null) "$battery%" else "—", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = tint)
    }
}

/** Card with the pen's basic info (model, serial number, versions, MAC). */
@Composable
fun PenBasicInfoCard(info: DPTPSDKPenBasicInfo?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top) {
            PenBasicInfoCardContent(info)
        }
    }
}

/** Card with the pen's running info (battery, storage, standby, clock). */
@Composable
fun PenRunningInfoCard(info: DPTPSDKPenRunningInfo?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top) {
            with(PenRunningInfoContent(info)) { invoke() }
        }
    }
}
