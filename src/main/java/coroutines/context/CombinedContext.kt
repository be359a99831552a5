/*
 * Holds a coroutine context as a left-nested chain of elements with the newest outermost. get
 * walks from newest to oldest, fold runs oldest first, and plus rebuilds the chain so that a
 * ContinuationInterceptor stays outermost.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.ContinuationInterceptor

class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Counting starts at 2 because the innermost left is taken to be a single element.
        var otherSize = 2
        var cur: CombinedContext = other

        while(true) {
            cur = cur.left as? CombinedContext ?: break
            otherSize++
        }

        var size = 2
        cur = this
        while(true) {
            cur = cur.left as? CombinedContext ?: break
            size++
        }

        if(otherSize != size) return false

        // Every element of this context must be present in the other one
        cur = this
        // Equal sizes, with every element found by key in the other, mean both chains hold the
        // same elements in any order.
        while(true) {
            if (other[cur.element.key] != cur.element) return false
            val next = cur.left
            if(next !is CombinedContext) {
                next as Element
                return other[next.key] == next
            }
            cur = next
        }
    }

    /**
     * A sum does not depend on order, matching equals.
     */
    override fun hashCode(): Int = element.hashCode() + left.hashCode()

    override fun <E : Element> get(key: Key<E>): E? {

        var cur: CombinedContext = this

        while(true) {
            cur.element[key]?.let { return it }
            val next = cur.left

            if(next !is CombinedContext) return next[key]
            cur = next
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext = when {
        // Only the outermost match is removed. An unchanged left returns this without allocating,
        // and an emptied left leaves just element.
        element[key] != null -> left
        else -> left.minusKey(key).let {
            when {
                it === left -> this
                it === EmptyContext -> element
                else -> CombinedContext(it, element)
            }
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext = when {
    
        context === EmptyContext -> this
        
        else -> context.fold<CoroutineContext>(this) { acc, cur ->
        
            val minusKey = acc.minusKey(cur.key)
            
            when{
                // Replacing the key of a one-element context leaves just the new element.
                minusKey === EmptyContext -> cur
                else ->  {
                    // The interceptor is pulled out and added last, so [A, I] plus B becomes [A,
                    // B, I] and get finds it on the first step.
                    val interceptor = minusKey[ContinuationInterceptor]
                    when {
                        interceptor == null -> CombinedContext(minusKey, cur)
                        else ->{
                            val left = minusKey.minusKey(ContinuationInterceptor)
                            when {
                                left === EmptyContext -> CombinedContext(cur, interceptor)
                                else -> CombinedContext(CombinedContext(left, cur), interceptor)
                            }
                        }

                    }
                }
            }
        }

    }


    /**
     * Prints elements oldest first, for example [A, B].
     */
    override fun toString(): String =
        "[${fold("") { acc, element -> if(acc.isEmpty()) element.toString() else "$acc, $element"}}]"

}
