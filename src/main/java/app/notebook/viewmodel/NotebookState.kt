package app.notebook.viewmodel

/** The notebook view model under the name the screens use for it. */
typealias NotebookState = NotebookViewModel
