package cn.com.lorderex.yibijishi.editable.database;

import D1.e_2;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface EditableDocDao {
   Object insert(EditableDocEntity entity, e_2 continuation);

   Object update(EditableDocEntity entity, e_2 continuation);

   Object getByUuid(String uuid, e_2 continuation);

   Object deleteByUuid(String uuid, e_2 continuation);

   /**
    * Each partial update below needs the caller to pass updatedAt alongside the change.
    */
   Object updateTitle(String uuid, String title, long updatedAt, e_2 continuation);

   Object updateImages(String uuid, String imageList, String coverImage, long updatedAt, e_2 continuation);

   Object updatePageCount(String uuid, int pageCount, long updatedAt, e_2 continuation);

   Object touchUpdatedAt(String uuid, long updatedAt, e_2 continuation);

   /**
    * Returns a stream rather than one result, so it takes no continuation.
    */
   Flow<List<EditableDocEntity>> flowAll();

   Object getAll(e_2 continuation);
}
