package crypto.codec

/**
 * Extends IllegalArgumentException, so handlers for that type also catch it.
 */
open class ValidationException : IllegalArgumentException {
    constructor(msg: String) : super(msg)
    /**
     * The Int is not passed on; only the message is kept.
     */
    constructor(s: String, i: Int) : super(s)
    constructor(s: String, e: Throwable) : super(s, e)
}
