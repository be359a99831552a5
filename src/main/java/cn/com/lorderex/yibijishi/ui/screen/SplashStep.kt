package cn.com.lorderex.yibijishi.ui.screen

/**
 * One step of the start-up flow that [SplashScreen] shows. [RunningState] and [OptionalUpdate]
 * are the two steps that carry more than a name, each in its own file.
 */
sealed class SplashStep {
    /** Waiting for the user's answer in the privacy consent dialog. */
    object PrivacyConsent : SplashStep()

    /** The network check or the version check failed; the "no network" dialog offers a retry. */
    object NoNetwork : SplashStep()

    /** No stored token, or the server rejected it. */
    object NeedsLogin : SplashStep()

    /** The stored token was refreshed (or kept on a network failure). */
    object Authenticated : SplashStep()

    /** The installed version is below the lowest one the server still accepts. */
    data class ForceUpdate(
        val latestName: String,
        val description: String,
        val url: String?,
    ) : SplashStep()
}

/**
 * Leaves the splash screen once the flow has decided: [SplashStep.Authenticated] calls
 * [onAuthenticated], [SplashStep.NeedsLogin] calls [onNeedsLogin]; other steps stay on the splash.
 */
suspend fun handleStateChange(
    step: SplashStep,
    onAuthenticated: () -> Unit,
    onNeedsLogin: () -> Unit,
    current: SplashStep,
    setStep: (SplashStep) -> Unit,
) {
    when (step) {
        SplashStep.Authenticated -> onAuthenticated()
        SplashStep.NeedsLogin -> onNeedsLogin()
        else -> Unit
    }
}
