/*
 * Bundles several unrelated callbacks into one two-argument function object, and each call runs
 * the branch picked by caseId. Cases 0, 3, 4 and 6 work on plain arguments. Case 0 turns a
 * file-error handler's answer into an exception. Cases 3 and 4 search text from a start index and
 * return an index-and-length pair, or null when nothing matches. Case 6 starts a notebook rename.
 * Every other case draws a Compose Text from the captured value, using text to pass p1 and p2
 * through as the Composer and the changed flags.
 */
package app.files

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import app.collections.ListUtils
import app.core.JieThink
import app.editable.ui.readIntValue
import app.model.StringUtils
import app.model.TextMatching
import app.notebook.viewmodel.ConflictError
import app.notebook.viewmodel.NotebookViewModel
import app.notebook.viewmodel.renameNotebook
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ui.screen.DoneState
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

/**
 * Two-argument lambda shared by several call sites; [caseId] selects the behaviour and
 * [captured] holds the value the selected branch works on.
 */
class DispatchFunction(
    val captured: Any?,
    val caseId: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any caseId outside 0 to 9 reaches the else branch, which casts captured to ByteArray, so
        // a mismatched captured value throws ClassCastException there.
        when (caseId) {
            0 -> {
                p1 as File
                p2 as IOException
                @Suppress("UNCHECKED_CAST")
                if ((captured as (File, IOException) -> Any?).invoke(p1, p2) == FileErrorAction.TERMINATE) {
                    throw WalkTerminatedException(p1, null, null)
                }
                return Unit
            }
            1 -> {
                // The upper page bound is read from the State each time this text composes.
                text(p1, p2) { Text("页码 (1 - ${readIntValue(captured as State<*>)})") }
                return Unit
            }
            2 -> {
                text(p1, p2) { Text("确定要删除「${(captured as EditableDoc).title}」吗？此操作不可恢复。") }
                return Unit
            }
            3 -> {
                p1 as CharSequence
                p2 as Int
                // A negative result means none of the captured characters occurs at or after p2
                // and yields null. Otherwise the match is a single character, so the length is
                // always 1.
                val c = StringUtils.indexOfAnyChar(p1, captured as CharArray, p2, false)
                return if (c < 0) null else JieThink(c, 1)
            }
            4 -> {
                p1 as CharSequence
                p2 as Int
                @Suppress("UNCHECKED_CAST")
                val iterable = captured as List<String>
                // With exactly one string the search is handed to StringUtils.indexOfString. With
                // several strings, each start position is tried in turn against every string.
                val match = if (iterable.size == 1) {
                    val string = ListUtils.singleElement(iterable) as String
                    val index = StringUtils.indexOfString(p2, 4, p1, string)
                    if (index >= 0) JieThink(index, string) else null
                } else {
                    var result: JieThink? = null
                    // Every start position from the (non-negative) start index up to and including the length.
                    loop@ for (i in (if (p2 < 0) 0 else p2)..p1.length) {
                        var found: String? = null
                        // List order breaks ties: the first listed string that matches at i wins,
                        // even when a longer one also matches there.
                        for (input in iterable) {
                            val matches = if (p1 is String) {
                                TextMatching.stringRegionMatches(0, i, input.length, input, p1, false)
                            } else {
                                StringUtils.charSequenceRegionMatches(input, 0, p1, i, input.length, false)
                            }
                            if (!matches) continue
                            found = input
                            break
                        }
                        if (found != null) {
                            result = JieThink(i, found)
                            break@loop
                        }
                    }
                    result
                } ?: return null
                // Swaps the matched string for its length, so "cd" found at index 2 becomes
                // JieThink(2, 2).
                return JieThink(match.Tian, (match.String as String).length)
            }
            5 -> {
                val conflict = captured as ConflictError
                // Both the book number and the conflicting name come from the captured
                // ConflictError.
                text(p1, p2) { Text("本子 #${conflict.bookId} 已有一本「${conflict.conflictingName}」正在使用中。\n请先将正在使用的本子归档，再还原此本。") }
                return Unit
            }
            6 -> {
                p1 as String
                p2 as String
                val viewModel = captured as NotebookViewModel
                // The rename runs in a coroutine, so invoke returns Unit before it finishes.
                // viewModelScope cancels the coroutine if the view model is cleared.
                viewModel.viewModelScope.launch { viewModel.renameNotebook(p1, p2) }
                return Unit
            }
            7 -> {
                text(p1, p2) { Text(
                    "确定要永久删除「${(captured as Notebook).displayName}」吗？\n\n此操作将删除所有笔迹数据，且无法恢复。",
                    color = Color(0xFF424242),
                    fontSize = 14.sp,
                ) }
                return Unit
            }
            8 -> {
                text(p1, p2) { Text(
                    "当前第 ${(captured as PagerState).currentPage + 1} 页",
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    fontSize = 14.sp,
                ) }
                return Unit
            }
            9 -> {
                text(p1, p2) { Text(
                    (captured as DoneState).message,
                    color = Color(0xFF424242),
                    fontSize = 14.sp,
                ) }
                return Unit
            }
            else -> {
                text(p1, p2) { Text(
                    "即将升级笔的固件，文件大小 ${(captured as ByteArray).size / 1024} KB。\n\n请确保笔已连接且电量充足，升级过程中请勿断开蓝牙连接。",
                    color = Color(0xFF424242),
                    fontSize = 14.sp,
                ) }
                return Unit
            }
        }
    }

    /**
     * Runs [content] as the composable lambda this class stands for: the callers pass the
     * Composer as p1 and the changed flags as p2.
     */
    @Suppress("UNCHECKED_CAST")
    private fun text(c: Any?, ch: Any?, content: @Composable () -> Unit) =
        (content as (Composer, Int) -> Unit)(c as Composer, ch as Int)
}
