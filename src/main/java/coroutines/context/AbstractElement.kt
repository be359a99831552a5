package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * An empty base class for implementations of kotlin coroutine [CoroutineContext.Element].
 */
abstract class AbstractElement(override val key: Key<*>) : Element
