/*
 * Wraps one Notebook as a ScreenBase value, so data-class equality compares the wrapped notebook.
 */
package cn.com.lorderex.yibijishi.ui.screen

import cn.com.lorderex.yibijishi.notebook.model.Notebook

data class NotebookItem(val notebook: Notebook) : ScreenBase()
