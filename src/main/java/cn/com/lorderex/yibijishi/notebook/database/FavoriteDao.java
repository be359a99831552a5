/*
 * Declares the favorite operations kept per book and page: lookups by book uuid or by book plus
 * page, a listing across all books of an owner as FavoriteWithBook, an insert, and deletes of one
 * page or a whole book.
 */
package cn.com.lorderex.yibijishi.notebook.database;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface FavoriteDao {
    Flow<List<FavoriteEntity>> flowByBookUuid(String bookUuid);

    Object getByBookAndPage(String bookUuid, int page, Continuation<? super FavoriteEntity> continuation);

    Object getByBookUuid(String bookUuid, Continuation<? super List<FavoriteEntity>> continuation);

    Flow<List<FavoriteWithBook>> flowAllByOwner(String ownerUid);

    Object insert(FavoriteEntity entity, Continuation<? super Unit> continuation);

    Object delete(String bookUuid, int page, Continuation<? super Unit> continuation);

    Object deleteAllForBook(String bookUuid, Continuation<? super Unit> continuation);
}
