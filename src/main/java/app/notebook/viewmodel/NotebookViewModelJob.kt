/*
 * Runs one background task for the notebook view model, chosen by action. Action 0 collects the
 * page store's current ID through a filtering collector, 1 and any unknown value reload notebooks,
 * 2 loads notebooks and returns them, and 3 collects page changes from the database. Only action 2
 * returns data; the others return Unit.
 */
package app.notebook.viewmodel

import android.util.Log
import app.ble.FilteringCollector
import app.ble.MultiActionFlowCollector
import app.ble.dispatch.NotebookLoader
import app.ble.dispatch.NotebookLoader2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotebookViewModelJob(
    private val action: Int,
    private val viewModel: NotebookViewModel,
) {
    suspend fun run(): Any? {
        val mode = this.action
        when (mode) {
            0 -> {
                this.viewModel.pageStore.currentId.collect(
                    FilteringCollector(
                        MultiActionFlowCollector(this.viewModel, 2),
                        2
                    )
                )
                return Unit
            }

            1 -> {
                this.viewModel.loadNotebooks()
                return Unit
            }

            2 -> {
                val repo = this.viewModel.repository
                val bookId = this.viewModel.pageStore.currentId.value
                // An ID above zero loads that notebook, and zero or below loads every ACTIVE
                // notebook. Both loads run on the IO dispatcher.
                return if (bookId > 0) {
                    // 有当前笔记本时按其 ID 加载
                    withContext(Dispatchers.IO) { NotebookLoader(repo, bookId.toString()).invoke() }
                } else {
                    // 否则加载全部 ACTIVE 笔记本
                    withContext(Dispatchers.IO) { NotebookLoader2(repo).load() }
                }
            }

            3 -> {
                try {
                    // 监听 BLE 翻页事件
                    this.viewModel.database.getPageChanges().collect(
                        ScreenPreviewLambdas(this.viewModel)
                    )
                } catch (e: Exception) {
                    Log.e(
                        "NotebookViewModel",
                        "Error observing BLE page changes: " + e.message,
                        e
                    )
                }

                return Unit
            }

            else -> {
                this.viewModel.loadNotebooks()
                return Unit
            }
        }
    }
}
