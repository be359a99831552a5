/*
 * Describes one notebook as an immutable, Serializable value: its name, cover, page size, page
 * limit, dot-pattern start coordinates and page offset, identity, status and storage directory.
 * Two computed properties derive a display name and an archive flag from these fields on every
 * read.
 */
package cn.com.lorderex.yibijishi.notebook.model

import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.io.Serializable

/**
 * When omitted, createdAt and updatedAt each read the clock separately, so they can differ
 * slightly. A blank custom name such as "  " falls back to name, and a null status counts as not
 * archived.
 */
data class Notebook(
    val id: Long,
    val name: String,
    val coverColor: String = "#FFFFFF",  // 封面颜色（十六进制）
    val coverImagePath: String? = null,  // 封面图片路径
    val backgroundImagePath: String? = null,
    val pageSize: PageSize = PageSize.A4,  // 页面大小（默认A4）
    val maxPages: Int = 100,               // 最大页数
    val pointStartX: Int = 0,              // 点阵起始X坐标
    val pointStartY: Int = 0,              // 点阵起始Y坐标
    val pageStartOffset: Int = 1,          // 点阵起始页
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val uuid: String? = null,              // 本册唯一标识码（UUID）
    val status: BookEntity.BookStatus? = null,   // 本册状态
    val customName: String? = null,        // 自定义显示名称
    val storagePath: String? = null        // 本册文件存储目录路径
) : Serializable {
    /**
     * 获取显示名称
     * 如果有自定义名称，优先显示自定义名称；否则显示原名称
     */
    val displayName: String
        get() = customName?.takeIf { it.isNotBlank() } ?: name

    /** 是否为归档本册 */
    val isArchived: Boolean
        get() = status == BookEntity.BookStatus.ARCHIVED
}
