package app.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [upstream] passed through a [FilteringCollector] of the given mode (1: states other than
 * connecting; 3: connected only).
 */
class FilteredStateFlow(private val upstream: Flow<*>, private val mode: Int) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        val filter = FilteringCollector(collector, mode)
        upstream.collect { if (it != null) filter.emit(it) }
    }
}
