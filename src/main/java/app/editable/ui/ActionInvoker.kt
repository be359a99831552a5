/*
 * Wraps a lambda in a function object whose invocation runs it.
 */
package app.editable.ui

private class ActionInvoker(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
