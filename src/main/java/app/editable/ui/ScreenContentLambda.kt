/*
 * Picks one of sixteen numbered renderings, or a fallback, from a fixed integer mode: text buttons
 * or filled buttons whose click action is built from the shared state, or plain text taken from
 * the state's value. The state is passed untyped, and each branch casts its value to what that
 * mode expects, so the caller must pair each mode with a state of the matching type. Action
 * objects are remembered keyed on the state, so one action survives recomposition and is rebuilt
 * only when a different state object is supplied.
 */
package app.editable.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.ui.screen.ButtonClickAction
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletonsMain
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletonsX

/**
 * 按 mode 显示对应的按钮或文字内容。
 */
internal class ScreenContentLambda(
    private val state: MutableState<*>,
    private val mode: Int
) {
    @Composable
    operator fun invoke() {
        // mode is a constructor constant, so an instance always takes the same branch and its
        // remember call keeps a stable place across recompositions.
        when (mode) {
            0 -> {
                // Because of generic erasure the cast is unchecked and does no runtime type check;
                // the second argument is passed to StateAction as is, and the four StateAction
                // modes each use a different value.
                val action = remember(state) { StateAction(state as MutableState<Any?>, 6) }
                TextButton(
                    onClick = { action() },
                    content = ComposableLambdaHolder.Lambda2
                )
            }

            1 -> {
                val action = remember(state) { StateAction(state as MutableState<Any?>, 11) }
                TextButton(
                    onClick = { action() },
                    content = ComposableLambdaRegistry.Lambda5
                )
            }

            2 -> {
                // The cast is to non-null Boolean, so a null or non-Boolean value throws; true
                // shows the grey generating label and false shows the share-whole-notebook label.
                if (state.value as Boolean) {
                    Text(
                        "正在生成...",
                        color = Color(0xFF9E9E9E),
                        fontSize = 14.sp
                    )
                } else {
                    Text("分享整本", fontSize = 14.sp)
                }
            }

            3 -> {
                val action = remember(state) { StateAction(state as MutableState<Any?>, 16) }
                TextButton(
                    onClick = { action() },
                    content = ScreenComposableSingletonsMain.lambda3
                )
            }

            4 -> {
                val action = remember(state) { StateAction(state as MutableState<Any?>, 24) }
                TextButton(
                    onClick = { action() },
                    content = ScreenComposableSingletonsMain.lambda10
                )
            }

            5 -> {
                // true offers to remove the favourite, and false offers to favourite the current
                // page.
                val text = if (state.value as Boolean) "取消收藏" else "收藏当前页"
                Text(text, fontSize = 14.sp)
            }

            6 -> {
                Text(
                    if (state.value as Boolean) "查看OCR结果" else "OCR识别",
                    fontSize = 14.sp
                )
            }

            7 -> {
                // Here the code does not match the mode number: mode 7 passes 7 but mode 8 passes
                // 9, so check each branch before changing the table.
                val action = remember(state) { ButtonClickAction(state, 7) }
                TextButton(
                    onClick = action,
                    content = ScreenComposableSingletonsX.lambda2
                )
            }

            8 -> {
                val action = remember(state) { ButtonClickAction(state, 9) }
                TextButton(
                    onClick = action,
                    content = ScreenComposableSingletonsX.lambda5
                )
            }

            9 -> {
                Text(
                    text = buildString {
                        append("确定要解绑智能笔\n")
                        // A null name is appended as the literal text null, whereas mode 13 and
                        // the fallback show an empty string for null.
                        append(state.value as String?)
                        append("吗？")
                    },
                    color = Color(0xFF424242),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }

            10 -> {
                val action = remember(state) { ButtonClickAction(state, 14) }
                TextButton(onClick = action, content = ScreenComposableSingletons.lambda30)
            }

            11 -> {
                val action = remember(state) { ButtonClickAction(state, 16) }
                // Modes 11, 12 and 15 use a filled Button, not a TextButton.
                Button(onClick = action, content = ScreenComposableSingletons.lambda36)
            }

            12 -> {
                val action = remember(state) { ButtonClickAction(state, 17) }
                Button(onClick = action, content = ScreenComposableSingletons.lambda11)
            }

            13 -> {
                // Null falls back to empty text, and a non-String value throws on the cast.
                val text = state.value as String? ?: ""
                Text(text = text, color = Color(0xFF424242), fontSize = 14.sp)
            }

            14 -> {
                val action = remember(state) { ButtonClickAction(state, 20) }
                TextButton(onClick = action, content = ScreenComposableSingletons.lambda3)
            }

            15 -> {
                val action = remember(state) { ButtonClickAction(state, 24) }
                Button(onClick = action, content = ScreenComposableSingletons.lambda21)
            }

            else -> {
                // Any mode outside 0 to 15, negatives included, renders the state text exactly as
                // mode 13 does.
                val text = state.value as String? ?: ""
                Text(text = text, color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
    }
}
