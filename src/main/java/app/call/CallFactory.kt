package app.call

/**
 * Builds a [Call] from [RequestParams].
 */
interface CallFactory {
    fun create(params: RequestParams): Call
}
