/*
 * Defines the Room row for the books table, keyed by a UUID string. The nested BookStatus enum
 * converts the stored status integer to and from its named states.
 */
package cn.com.lorderex.yibijishi.notebook.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 笔记本实体类
 * 
 * 对应表：books
 */
@Entity(tableName = "books")
data class BookEntity(
    @PrimaryKey
    val uuid: String,                    // 笔记本UUID (主键)
    
    val bookId: Long,                    // 绑定的页码映射表ID
    
    val ownerUid: String,                // 所属用户UID
    
    val name: String,                    // 笔记本名称
    
    val status: Int = BookStatus.ACTIVE.value,  // 0: 正常, 1: 已归档
    
    val storagePath: String,             // 笔记本在本地存储的路径
    
    val createTime: Long,                // 创建时间
    
    val lastModifiedTime: Long           // 最后修改时间
) {
    /**
     * 笔记本状态枚举
     */
    enum class BookStatus(val value: Int) {
        ACTIVE(0),   // 正常状态
        ARCHIVED(1); // 已归档
        
        companion object {
            /**
             * Any integer with no matching constant falls back to ACTIVE instead of throwing, so
             * fromValue(5) returns ACTIVE and an unknown stored value reads as a normal book.
             */
            fun fromValue(value: Int): BookStatus = 
                values().find { it.value == value } ?: ACTIVE
        }
    }
}
