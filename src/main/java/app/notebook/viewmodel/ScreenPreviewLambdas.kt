package app.notebook.viewmodel

import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import kotlinx.coroutines.flow.FlowCollector

/** Passes each page the pen turns to on to [viewModel] as a Bluetooth page request. */
class ScreenPreviewLambdas(private val viewModel: NotebookViewModel) : FlowCollector<PenEvent.Page> {
    override suspend fun emit(value: PenEvent.Page) {
        viewModel.onBleRequest(value.pageId, "蓝牙翻页", value.bookId)
    }
}
