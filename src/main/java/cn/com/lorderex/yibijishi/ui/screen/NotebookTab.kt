package cn.com.lorderex.yibijishi.ui.screen

/** Tabs of the documents page: notebooks in use, archived notebooks, editable documents. */
enum class NotebookTab { ACTIVE, ARCHIVED, EDITABLE }
