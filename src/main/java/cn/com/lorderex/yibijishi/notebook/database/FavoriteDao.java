package cn.com.lorderex.yibijishi.notebook.database;

import coroutines.context.Continuation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Favorites are keyed by book uuid and page. A book uuid plus a page number identifies one
 * favorite for delete.
 */
public interface FavoriteDao {
    Flow<List<FavoriteEntity>> flowByBookUuid(String bookUuid);

    Object getByBookAndPage(String bookUuid, int page, Continuation continuation);

    Object getByBookUuid(String bookUuid, Continuation continuation);

    Flow<List<FavoriteWithBook>> flowAllByOwner(String ownerUid);

    Object insert(FavoriteEntity entity, Continuation continuation);

    Object delete(String bookUuid, int page, Continuation continuation);

    Object deleteAllForBook(String bookUuid, Continuation continuation);
}
