package app.notebook.viewmodel

// Loads the pages of the notebook at the given page index.
suspend fun NotebookViewModel.loadPageAt(notebookId: Long, pageIndex: Int) {
        // notebookId is passed as the book id to loadPages.
        loadPages(notebookId, pageIndex)
    }
