package cn.com.lorderex.yibijishi.notebook.model

/**
 * A favorited page; thumbnailPath may be null, every other field is required.
 */
data class FavoriteItem(
    /** 收藏记录 ID */
    val favoriteId: Long,
    /** 所属本册 UUID */
    val bookUuid: String,
    /** 本册 ID */
    val bookId: Long,
    /** 本册名称 */
    val bookName: String,
    /** 页面存储路径 */
    val storagePath: String,
    /** 页面 ID */
    val pageId: Int,
    /** 收藏时间 */
    val addedTime: Long,
    /** 缩略图路径 */
    val thumbnailPath: String?
)
