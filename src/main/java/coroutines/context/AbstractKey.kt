/*
 * Base for coroutine context keys that sit under a base key and cast elements through a supplied
 * function.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * A base class for the implementations of kotlin coroutine [CoroutineContext.Key].
 */
abstract class AbstractKey<B : Element, E : Element>(
    baseKey: Key<B>,
    private val safeCast: (element: Element) -> E?
) : Key<E> {

    /**
     * Follows nested AbstractKey bases down to the root, so key C over B over plain key A gives A.
     */
    private val topmostKey: Key<*> = (baseKey as? AbstractKey<*, *>)?.topmostKey ?: baseKey

    internal fun isSubKey(key: Key<*>): Boolean = key === this || topmostKey === key

    internal fun tryCast(element: Element): E? = safeCast(element)
}
