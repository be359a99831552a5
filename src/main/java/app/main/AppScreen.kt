package app.main

/** The three top-level screens [RootContent] routes between. */
enum class AppScreen { SPLASH, LOGIN, MAIN }

/** Outcome of the splash check that [cn.com.lorderex.yibijishi.ui.screen.StateSetterAction] writes. */
enum class AuthStatus { AUTHENTICATED, NEEDS_LOGIN }

/** A captcha activity result, handed to [cn.com.lorderex.yibijishi.MainActivity.captchaCallback]. */
data class PendingResult(
    val lotNumber: String,
    val captchaOutput: String,
    val passToken: String,
    val genTime: String,
    val success: Boolean
)
