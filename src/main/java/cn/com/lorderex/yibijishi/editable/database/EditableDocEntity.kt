package cn.com.lorderex.yibijishi.editable.database

import cn.com.lorderex.yibijishi.editable.model.EditableDoc

/**
 * 可编辑笔记数据库实体
 */
data class EditableDocEntity(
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
) {
    /**
     * Maps field for field, with no checks or defaults applied, so any pageCount or path stored in
     * the entity reaches the domain model unchanged.
     */
    fun toDomain(): EditableDoc = EditableDoc(
        uuid = uuid,
        title = title,
        pageCount = pageCount,
        pageSize = pageSize,
        createdAt = createdAt,
        updatedAt = updatedAt,
        coverImagePath = coverImagePath,
        backgroundImagePath = backgroundImagePath,
        sourceBookId = sourceBookId,
        sourceBookName = sourceBookName,
    )

    companion object {
        fun fromDomain(doc: EditableDoc): EditableDocEntity = EditableDocEntity(
            uuid = doc.uuid,
            title = doc.title,
            pageCount = doc.pageCount,
            pageSize = doc.pageSize,
            createdAt = doc.createdAt,
            updatedAt = doc.updatedAt,
            coverImagePath = doc.coverImagePath,
            backgroundImagePath = doc.backgroundImagePath,
            sourceBookId = doc.sourceBookId,
            sourceBookName = doc.sourceBookName,
        )
    }
}
