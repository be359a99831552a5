package cn.com.lorderex.yibijishi.notebook.database;

import D1.e_2;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface BookDao {
   Object upsert(BookEntity book, e_2 continuation);

   Object insertIgnore(BookEntity book, e_2 continuation);

   /**
    * Returns a stream and so takes no continuation, unlike getAllByUid below.
    */
   Flow<List<BookEntity>> flowAllByUid(String uid);

   Object getAllByUid(String uid, e_2 continuation);

   Object getActiveByBookId(String uid, long bookId, e_2 continuation);

   Object getAllByOwnerAndBookId(String owner, long bookId, e_2 continuation);

   Object getByUuid(String uuid, e_2 continuation);

   Object updateName(String uuid, String name, e_2 continuation);

   Object updateStatusAndPath(String uuid, int status, String path, e_2 continuation);

   Object updateLastModifiedTime(String uuid, long lastModifiedTime, e_2 continuation);

   /**
    * Targets rows by uid and bookId, whereas updateLastModifiedTime targets a single uuid.
    */
   Object updateLastModifiedTimeByBookId(String uid, long bookId, long lastModifiedTime, e_2 continuation);

   Object deleteByUuid(String uuid, e_2 continuation);
}
