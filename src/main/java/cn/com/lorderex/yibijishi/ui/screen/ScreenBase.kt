package cn.com.lorderex.yibijishi.ui.screen

/** An item of the documents grid: a notebook ([NotebookItem]) or an editable document ([EditableItem]). */
sealed class ScreenBase
