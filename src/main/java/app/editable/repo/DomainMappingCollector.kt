package app.editable.repo

import cn.com.lorderex.yibijishi.editable.database.EditableDocEntity
import kotlinx.coroutines.flow.FlowCollector

// 转换实体为领域模型的辅助类（作为 FlowCollector 收集并发射映射后的结果）
class DomainMappingCollector(val delegate: FlowCollector<List<*>>) : FlowCollector<List<EditableDocEntity>> {
    override suspend fun emit(value: List<EditableDocEntity>) {
        // Maps each emitted list whole; an empty list is emitted as an empty list.
        val domain = value.map { entity -> entity.toDomain() }
        delegate.emit(domain)
    }
}
