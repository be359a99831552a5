package app.editable.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.ui.screen.NoteTextField
import cn.com.lorderex.yibijishi.ui.screen.ScreenAction

// ======================================================================
// 可编辑页面辅助函数
// ======================================================================

/**
 * 通用输入处理器——各回调共用，结果写入 state。
 *
 * 根据 kind 参数决定处理方式：
 * - kind 0: 仅保留数字字符后写入
 * - kind 1: 原样写入字符串
 * - kind 2: 长度 ≤ 6 时写入
 * - kind 3: 向 LazyColumn 添加一个输入项
 * - kind 4: 原样写入字符串
 * - kind 5: 写入编辑文档
 * - kind 6: 全为数字时写入
 * - kind 7: 长度 ≤ 1000 时写入
 * - kind 8: 长度 ≤ 100 时写入
 * - kind 9: 写入 ScreenAction
 * - kind 10: 长度 ≤ 11 时写入
 * - else: 长度 ≤ 6 时写入
 */
class InputFilterHandler(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * Each branch casts v with `as`, so a value of the wrong type or null throws instead of being
     * skipped; the caller must match kind to the value it passes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?) {
        when (kind) {
            0 -> {
                val s = v as String
                // isDigit also accepts non-ASCII Unicode digits. For example, "a1b2" is stored as
                // "12".
                val filtered = s.filter { it.isDigit() }
                state.value = filtered
            }
            1 -> { val s = v as String; state.value = s }
            // Over-long input is dropped and state keeps its previous text, so a 7th typed
            // character never appears.
            2 -> { val s = v as String; if (s.length <= 6) { state.value = s } }
            3 -> {
                // LazyColumn 中添加单个输入项
                val scope = v as LazyListScope
                // The item content is built around this same state, so the field inside the list
                // reads and writes it.
                scope.item(content = { NoteTextField(state)(this) })
            }
            4 -> {
                // 与 kind 1 相同：无条件写入
                val s = v as String; state.value = s
            }
            5 -> {
                val s = v as EditableDoc; state.value = s
            }
            6 -> {
                // 仅当全部为数字时写入
                val s = v as String; if (s.all { it.isDigit() }) { state.value = s }
            }
            7 -> {
                val s = v as String; if (s.length <= 1000) { state.value = s }
            }
            8 -> {
                val s = v as String; if (s.length <= 100) { state.value = s }
            }
            9 -> {
                // ScreenAction 原样写入 State
                val s = v as ScreenAction; state.value = s
            }
            10 -> {
                // 限制 ≤ 11 位
                val s = v as String; if (s.length <= 11) { state.value = s }
            }
            else -> {
                // Any kind other than 0 to 10 behaves like kind 2.
                val s = v as String; if (s.length <= 6) { state.value = s }
            }
        }
    }
}
