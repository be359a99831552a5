/*
 * Shows the remaining OCR quota. QuotaScreen builds a top bar with a back button and hands the
 * body to QuotaContent, while QuotaItem draws a single count card. On first composition a
 * LaunchedEffect calls loadQuota once, passing the coroutine scope, the ApiClient instance and
 * three state holders. The same holders and scope go to QuotaContent, so whatever loadQuota writes
 * into them is what the body renders.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.QuotaData

@Composable
fun QuotaScreen(onNavigateBack: () -> Unit) {
	val context = LocalContext.current
	val scope = androidx.compose.runtime.rememberCoroutineScope()
	// remember keeps a single getInstance lookup for as long as this screen stays composed,
	// instead of repeating it on every recomposition.
	val repository = remember { ApiClient.getInstance(context) }

	// These are the values the body sees before loadQuota writes anything: true, null and null.
	val isAuthenticatedState = remember { mutableStateOf(true) }
	val isSyncedState = remember { mutableStateOf<String?>(null) }
	val userSession = remember { mutableStateOf<QuotaData?>(null) }

	// The Unit key means the effect starts once when the screen enters composition and is not
	// relaunched on recomposition. Its coroutine is cancelled when the screen leaves composition.
	LaunchedEffect(Unit) {
		loadQuota(scope, repository, isAuthenticatedState, isSyncedState, userSession)
	}

	Scaffold(
		topBar = {
			Surface(
				modifier = Modifier.fillMaxWidth(),
				color = Color.White,
				shadowElevation = 2.dp,
			) {
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.padding(horizontal = 16.dp, vertical = 12.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.CenterVertically,
				) {
					IconButton(onClick = onNavigateBack, modifier = Modifier.size(40.dp)) {
						// The same teal is used for the back icon, the title and the card label in
						// QuotaItem.
						Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color(0xff539795))
					}
					Text("AI 剩余票数", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xff539795))
				}
			}
		},
		containerColor = Color(0xFFF5F5F5),
	) { paddingValues ->
		QuotaContent(paddingValues, scope, repository, isAuthenticatedState, isSyncedState, userSession)
	}
}

/**
 * The thresholds are count <= 0 for red, 1 to 9 for orange and 10 or more for dark. For example, 0
 * is red, 9 is orange and 10 is already dark.
 */
@Composable
fun QuotaItem(count: Int) {
	// Red when used up, orange when running low, dark otherwise.
	val bgColor = if (count <= 0) Color(0xFFD32F2F) else if (count < 10) Color(0xFFF57C00) else Color(0xFF1A1A1A)

	Surface(
		modifier = Modifier.fillMaxWidth(),
		shape = RoundedCornerShape(12.dp),
		color = Color.White,
		shadowElevation = 1.dp,
	) {
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.padding(16.dp),
			horizontalAlignment = Alignment.CenterHorizontally,
			verticalArrangement = Arrangement.Center,
		) {
			Text("OCR 识别次数", fontSize = 16.sp, color = Color(0xff539795), fontWeight = FontWeight.Medium)
			Spacer(modifier = Modifier.height(10.dp))
			// bgColor colors only the number text; the card itself stays white. A count of 3, for
			// example, is drawn in orange.
			Text(count.toString(), fontSize = 22.sp, fontWeight = FontWeight.Bold, color = bgColor)
		}
	}
}
