package markdown.parser

import app.call.Call
import app.support.CoroutineScopeHolder

/**
 * A [Call] over the table observer it was made from.
 */
class ScopedAdapter(val holder: CoroutineScopeHolder) : Call
