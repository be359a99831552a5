/*
 * Error carrying the server's result code and message for rejected replies.
 */
package api.net

class ApiException(val code: Int, override val message: String) : Exception(message)
