package cn.com.lorderex.yibijishi.editable.model

/**
 * 可编辑笔记文档 — 领域模型
 */
data class EditableDoc(
    val uuid: String,
    val title: String,
    val pageCount: Int,
    val pageSize: String = "A4",
    val createdAt: Long,
    val updatedAt: Long,
    val coverImagePath: String? = null,
    val backgroundImagePath: String? = null,
    val sourceBookId: Long? = null,
    val sourceBookName: String? = null,
)
