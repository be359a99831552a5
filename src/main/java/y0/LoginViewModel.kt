package y0

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import api.net.ApiException
import app.auth.data.AuthRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Login screen state: the SMS-code and login requests' outcome in [uiState], one [loginSuccess]
 * event per successful login.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    val authRepository: AuthRepository = AuthRepository.getInstance(application)

    val uiState = MutableStateFlow<LoginUiState>(Idle)

    val loginSuccess = MutableSharedFlow<Unit>()

    /** Logs in with the SMS code; the token is stored by [AuthRepository.loginWithSms]. */
    suspend fun requestLogin(phone: String, code: String) {
        try {
            authRepository.loginWithSms(phone, code)
            uiState.value = Idle
            loginSuccess.emit(Unit)
        } catch (e: ApiException) {
            // API errors keep their own code; other failures are reported with code -1.
            uiState.value = MessageState(e.message, e.code)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            uiState.value = MessageState("网络异常：" + e.message, -1)
        }
    }
}
