package cn.com.lorderex.yibijishi.notebook.database

import androidx.room.ColumnInfo

/**
 * 收藏关联实体（用于查询收藏和笔记本信息）
 */
data class FavoriteWithBook(
    @ColumnInfo(name = "favorite_id")
    val favoriteId: Long,
    
    @ColumnInfo(name = "book_uuid")
    val bookUuid: String,
    
    @ColumnInfo(name = "page_id")
    val pageId: Int,
    
    @ColumnInfo(name = "added_time")
    val addedTime: Long,
    
    @ColumnInfo(name = "note")
    val note: String?,
    
    @ColumnInfo(name = "book_id")
    val bookId: Long,
    
    @ColumnInfo(name = "book_name")
    val bookName: String,
    
    @ColumnInfo(name = "storage_path")
    val storagePath: String
)
