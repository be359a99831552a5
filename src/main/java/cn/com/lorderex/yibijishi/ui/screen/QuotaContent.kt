/*
 * Shows the account's OCR usage quota below an explanatory card, choosing a loading, error or
 * result view from three states. The caller owns the loading, error and quota states and the
 * coroutine scope. This composable only reads those states, and hands them with the API client to
 * the error view's button handler. Because the states are Compose MutableState values, any update
 * to them recomposes the screen into the matching view.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.QuotaData
import kotlinx.coroutines.CoroutineScope

@Composable
fun QuotaContent(
    paddingValues: PaddingValues,
    scope: CoroutineScope,
    source: ApiClient,
    loading: MutableState<Boolean>,
    errorText: MutableState<String?>,
    quota: MutableState<QuotaData?>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // 说明卡片
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFE3F2FD)
        ) {
            Text(
                text = "显示当前账号的 OCR 用量限制信息",
                modifier = Modifier.padding(16.dp),
                fontSize = 14.sp,
                color = Color(0xFF555555)
            )
        }

        when {
            // Branch order sets priority: while loading is true, the spinner shows even if an
            // error or an earlier quota is also set.
            loading.value -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            // An error outranks the quota, so a stale result stays hidden until errorText is set
            // back to null.
            errorText.value != null -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            errorText.value!!,
                            color = Color(0xFFD32F2F),
                            fontSize = 14.sp
                        )
                        // The click handler is built from the same scope, client and states that
                        // this screen reads, and its label comes from a shared composable lambda.
                        TextButton(
                            onClick = PenActionLambda(
                                scope,
                                source,
                                errorText,
                                loading,
                                quota
                            ),
                            content = ScreenComposableSingletonsG.lambda4
                        )
                    }
                }
            }

            // Only the ocr part of the quota is shown; when all three states are empty, nothing
            // appears under the card.
            quota.value != null -> {
                QuotaItem(quota.value!!.ocr)
            }
        }
    }
}
