/*
 * Deletes one page through the view model, then clears the refreshing flag, moves the current page
 * into the remaining range and bumps reloadCount so observers redraw. Because deletePage suspends,
 * invoke must be called from a coroutine, as ReloadOnClick does.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.editable.EditableDocViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc

/** 异步删除页面并刷新界面 */
private class DocLoadCoroutine(
    private val repository: EditableDocViewModel,
    private val doc: EditableDoc,
    private val pageIndex: Int,
    private val refreshing: MutableState<Boolean>,
    private val reloadCount: MutableState<Int>,
    private val pageState: State<Int>,
    private val currentPage: MutableState<Int>,
) {
    suspend operator fun invoke(){
        // 删除页面并获取剩余总页数
        val pageCount = repository.deletePage(doc.uuid, pageIndex, pageState.value)
        refreshing.value = false
        // 保持当前页在合法范围内
        currentPage.value = if (pageIndex >= pageCount) (pageCount - 1).coerceAtLeast(0) else pageIndex
        // 重载页面视图
        reloadCount.value++

}

}
