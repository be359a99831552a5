/*
 * Composable content that draws one rounded blue button whose click runs a PageJumpAction built
 * from the stored page index, scope, context, input and dialog state and pager state. The label
 * comes from the shared ScreenComposableSingletonsX.buttonContent, so instances differ only in
 * what the click acts on.
 */
package app.editable.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.com.lorderex.yibijishi.ui.screen.PageJumpAction
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletonsX
import kotlinx.coroutines.CoroutineScope

class NotebookDetailLambda(
    private val pageIndex: Int,
    private val scope: CoroutineScope,
    private val context: Context,
    private val inputHolder: MutableState<String>,
    private val dialogHolder: MutableState<Boolean>,
    private val pagerState: PagerState,
) {
    /**
     * Each recomposition builds a fresh PageJumpAction from the same constructor values; corners
     * are 8 dp and the container colour is a fixed, fully opaque ARGB value.
     */
    @Composable
    operator fun invoke() {
        Button(
            onClick = PageJumpAction(pageIndex, scope, context, inputHolder, dialogHolder, pagerState),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1976D2)),
            content = ScreenComposableSingletonsX.buttonContent
        )
    }
}
