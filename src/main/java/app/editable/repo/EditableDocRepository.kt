package app.editable.repo

import android.content.Context
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Editable documents in Room (`editable_docs`). One instance per process; the companion is also
 * the lock that creates it.
 */
class EditableDocRepository(context: Context) {

    val dao: EditableDocDao = NotebookDatabase.getInstance(context).editableDocDao()

    /** All documents, re-emitted on every change of the table. */
    @Suppress("UNCHECKED_CAST")
    val strokes: Flow<List<EditableDoc>> = flow {
        dao.flowAll().collect(DomainMappingCollector(this as FlowCollector<List<*>>))
    }

    suspend fun insertDoc(doc: EditableDoc) {
        InsertDocCoroutine(this, doc).run()
    }

    companion object {
        @Volatile
        var instance: EditableDocRepository? = null

        /** The shared instance, created on first use. */
        fun getInstance(context: Context): EditableDocRepository =
            instance ?: synchronized(this) {
                instance ?: EditableDocRepository(context.applicationContext).also { instance = it }
            }
    }
}
