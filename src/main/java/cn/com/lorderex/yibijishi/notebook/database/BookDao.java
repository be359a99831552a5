/*
 * Declares data access for notebook records, looked up by uid, by owner with bookId, or by uuid;
 * all methods but flowAllByUid take a Continuation and return Object, the Kotlin suspend form seen
 * from Java.
 */
package cn.com.lorderex.yibijishi.notebook.database;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface BookDao {
   Object upsert(BookEntity book, Continuation<? super Unit> continuation);

   Object insertIgnore(BookEntity book, Continuation<? super Unit> continuation);

   Flow<List<BookEntity>> flowAllByUid(String uid);

   Object getAllByUid(String uid, Continuation<? super List<BookEntity>> continuation);

   /**
    * This returns a single BookEntity, while getAllByOwnerAndBookId returns a list, so a caller
    * must not assume the two lookups match one to one.
    */
   Object getActiveByBookId(String uid, long bookId, Continuation<? super BookEntity> continuation);

   Object getAllByOwnerAndBookId(String owner, long bookId, Continuation<? super List<BookEntity>> continuation);

   Object getByUuid(String uuid, Continuation<? super BookEntity> continuation);

   Object updateName(String uuid, String name, Continuation<? super Unit> continuation);

   Object updateStatusAndPath(String uuid, int status, String path, Continuation<? super Unit> continuation);

   Object updateLastModifiedTime(String uuid, long lastModifiedTime, Continuation<? super Unit> continuation);

   /**
    * Unlike the uuid-keyed timestamp update above, this one selects records by uid and bookId.
    */
   Object updateLastModifiedTimeByBookId(String uid, long bookId, long lastModifiedTime, Continuation<? super Unit> continuation);

   Object deleteByUuid(String uuid, Continuation<? super Unit> continuation);
}
