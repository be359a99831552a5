/*
 * Converts a domain document to an entity, inserts it through the repository's DAO, then logs the
 * document uuid.
 */
package app.editable.repo

import android.util.Log
import cn.com.lorderex.yibijishi.editable.database.EditableDocEntity
import cn.com.lorderex.yibijishi.editable.model.EditableDoc

class InsertDocCoroutine(val repository: EditableDocRepository, val doc: EditableDoc) {
    suspend fun run(): Int {
        val entity = EditableDocEntity.fromDomain(doc)
        repository.dao.insert(entity)
        // Returns the int result of Log.d.
        return Log.d("EditableDocRepository", "Inserted doc uuid=" + doc.uuid)
    }
}
