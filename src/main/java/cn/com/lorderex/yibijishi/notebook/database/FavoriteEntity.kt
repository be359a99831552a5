/*
 * Defines the Room row for the favorites table. Each row marks one page of one book. A foreign key
 * to books.uuid means deleting a book also deletes its favorites, and the unique index on
 * book_uuid plus page_id allows at most one favorite per page.
 */
package cn.com.lorderex.yibijishi.notebook.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 收藏实体类
 * 
 * 对应表：favorites
 */
@Entity(
    tableName = "favorites",
    foreignKeys = [ForeignKey(
        entity = BookEntity::class,
        parentColumns = ["uuid"],
        childColumns = ["book_uuid"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [
        Index("book_uuid"),
        Index(value = ["book_uuid", "page_id"], unique = true)
    ]
)
/**
 * An id of 0 lets Room assign the key on insert. addedTime defaults to the moment the object is
 * constructed, not the moment it is stored.
 */
data class FavoriteEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    
    @ColumnInfo(name = "book_uuid")
    val bookUuid: String,                // 笔记本UUID
    
    @ColumnInfo(name = "page_id")
    val pageId: Int,                     // 页码ID
    
    @ColumnInfo(name = "added_time")
    val addedTime: Long = System.currentTimeMillis(),
    
    @ColumnInfo(name = "note")
    val note: String? = null             // 可选：收藏备注
)
