package y0

/** State of the login screen's requests. */
sealed interface LoginUiState

/** Nothing in flight, no message: the initial state and the state after a success. */
object Idle : LoginUiState

/** An SMS-code request is in flight. */
object LoadingState : LoginUiState

/** A login request is in flight. */
object FailedState : LoginUiState

/** A request failed with the server's [message] and [code] (-1 for a network failure). */
data class MessageState(val message: String, val code: Int) : LoginUiState
