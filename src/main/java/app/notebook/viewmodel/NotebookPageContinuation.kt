package app.notebook.viewmodel

import cn.com.lorderex.yibijishi.notebook.model.Notebook

// Switches to the book for BLE or loads its pages, depending on isBookSwitch.
suspend fun NotebookViewModel.applyNotebookPage(
        notebookId: Long?,
        notebook: Notebook?,
        bookId: Long,
        isBookSwitch: Boolean,
        pageIndex: Int
    ) {
        // isBookSwitch alone chooses the path. Both paths get the same bookId and pageIndex.
        if (isBookSwitch) {
            loadNotebookForBle(bookId, pageIndex)
        } else {
            loadPages(bookId, pageIndex)
        }
    }
