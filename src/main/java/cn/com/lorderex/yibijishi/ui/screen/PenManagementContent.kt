/*
 * Renders the pen management tab as one of four mutually exclusive views chosen from shared state:
 * a spinner, an error with a retry button, an empty placeholder, or the bound-pen list. The caller
 * owns every MutableState, and this composable only reads them, so any change recomposes the
 * matching view. Retry goes through PenActionLambda, which clears the error, raises loading and
 * launches the pen refresh with boundPens as its result state.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.http.model.PenInfo
import data.QuotaRepository
import kotlinx.coroutines.CoroutineScope
import lambdas.ListItemLambda

@Composable
fun PenManagementContent(
    paddingValues: PaddingValues,
    boundPens: MutableState<List<PenInfo>>,
    penList: MutableState<List<PenInfo>>,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    scope: CoroutineScope,
    repository: QuotaRepository,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order sets the priority: loading hides any error or list, and an error hides the
        // list. The placeholder therefore shows only when loading is false, no error is set and
        // boundPens is empty.
        when {
            loading.value -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            errorMessage.value != null -> {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The non-null assertion relies on the branch condition, which has just
                    // checked errorMessage.value.
                    Text(errorMessage.value!!, color = Color(0xFFD32F2F), fontSize = 14.sp)
                    // The arguments follow the constructor that puts pen, loading and repository
                    // in that order, which selects variant 0. On a tap, errorMessage becomes null
                    // and loading becomes true at once, so this box switches to the spinner
                    // branch. refreshPens then runs with boundPens as the result state. A new
                    // handler is built on each recomposition of this branch.
                    TextButton(onClick =
                        PenActionLambda(
                            scope,
                            errorMessage,
                            loading,
                            repository,
                            boundPens,
                        )
                    ) { Text("重试") }
                }
            }

            // Reached only after the loading and error checks fail.
            boundPens.value.isEmpty() -> {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp),
                        tint = Color(0xFFBDBDBD),
                    )
                    Text("暂无绑定的智能笔", color = Color(0xFF9E9E9E), fontSize = 15.sp)
                }
            }

            else -> {
                // remember keyed on both state objects reuses the list content lambda until either
                // MutableState is replaced; the lambda receives the states themselves, not their
                // current lists.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = remember(boundPens, penList) { ListItemLambda(boundPens, penList, 2) },
                )
            }
        }
    }
}
