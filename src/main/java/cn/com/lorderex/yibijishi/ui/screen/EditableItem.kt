/*
 * Wraps an EditableDoc as a ScreenBase whose equality, hash code and string form all come from
 * that doc alone, so two items holding equal docs compare equal.
 */
package cn.com.lorderex.yibijishi.ui.screen

import cn.com.lorderex.yibijishi.editable.model.EditableDoc

/**
 * 可编辑文档条目
 */
class EditableItem(
    val doc: EditableDoc
) : ScreenBase() {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is EditableItem) return false
        if (doc != obj.doc) return false
        return true
    }

    override fun hashCode(): Int {
        return doc.hashCode()
    }

    override fun toString(): String {
        return "EditableItem(doc=$doc)"
    }
}
