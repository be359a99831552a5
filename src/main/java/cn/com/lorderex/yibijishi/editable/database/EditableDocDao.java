/*
 * Declares data access for editable documents keyed by uuid; every method except flowAll takes a
 * Continuation and returns Object, the form Kotlin suspend functions take when seen from Java.
 */
package cn.com.lorderex.yibijishi.editable.database;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface EditableDocDao {
   Object insert(EditableDocEntity entity, Continuation<? super Unit> continuation);

   Object update(EditableDocEntity entity, Continuation<? super Unit> continuation);

   Object getByUuid(String uuid, Continuation<? super EditableDocEntity> continuation);

   Object deleteByUuid(String uuid, Continuation<? super Unit> continuation);

   /**
    * These partial updates and touchUpdatedAt all take the updatedAt value from the caller rather
    * than choosing one themselves.
    */
   Object updateTitle(String uuid, String title, long updatedAt, Continuation<? super Unit> continuation);

   Object updateImages(String uuid, String imageList, String coverImage, long updatedAt, Continuation<? super Unit> continuation);

   Object updatePageCount(String uuid, int pageCount, long updatedAt, Continuation<? super Unit> continuation);

   Object touchUpdatedAt(String uuid, long updatedAt, Continuation<? super Unit> continuation);

   /**
    * flowAll returns a Flow of the full entity list without a Continuation, while getAll fetches
    * the same type of list in one suspending call.
    */
   Flow<List<EditableDocEntity>> flowAll();

   Object getAll(Continuation<? super List<EditableDocEntity>> continuation);
}
