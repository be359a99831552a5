/*
 * Declares the Room database over books, favorites and editable documents at schema version 2, and
 * hands out one shared instance per process. Callers get it through getInstance and reach each
 * table through its DAO accessor, whose implementation Room generates. Opening an existing version
 * 1 file first runs the migration that adds editable_docs.
 */
package cn.com.lorderex.yibijishi.notebook.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao
import cn.com.lorderex.yibijishi.editable.database.EditableDocEntity

/**
 * 笔记本主数据库
 */
@Database(
    entities = [
        BookEntity::class,
        FavoriteEntity::class,
        EditableDocEntity::class
    ],
    version = 2,
    exportSchema = true
)
abstract class NotebookDatabase : RoomDatabase() {
    
    abstract fun bookDao(): BookDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun editableDocDao(): EditableDocDao
    
    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read it
         * without taking the lock.
         */
        @Volatile
        private var INSTANCE: NotebookDatabase? = null
        
        private const val DB_NAME = "notebook_meta.db"
        
        // Migration from version 1 to 2
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // These columns must match what Room expects for EditableDocEntity, or Room's schema
            // validation fails when it opens the migrated database.
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                // Create editable_docs table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `editable_docs` (
                        `uuid` TEXT NOT NULL PRIMARY KEY,
                        `title` TEXT NOT NULL,
                        `page_count` INTEGER NOT NULL,
                        `page_size` TEXT NOT NULL DEFAULT 'A4',
                        `created_at` INTEGER NOT NULL,
                        `updated_at` INTEGER NOT NULL,
                        `cover_image_path` TEXT,
                        `background_image_path` TEXT,
                        `source_book_id` INTEGER,
                        `source_book_name` TEXT
                    )
                """.trimIndent())
            }
        }
        
        fun getInstance(context: Context): NotebookDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database.
            return INSTANCE ?: synchronized(this) {
                // The builder gets the application context, so the long-lived instance keeps no
                // reference to an Activity.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    NotebookDatabase::class.java,
                    DB_NAME
                )
                    .addMigrations(MIGRATION_1_2)
                    .build().also { INSTANCE = it }
            }
        }
    }
}
