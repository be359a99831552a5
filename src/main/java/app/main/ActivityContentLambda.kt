package app.main

import androidx.compose.runtime.Composable
import app.activity.MainActivityAction
import app.theme.YibijishinewTheme
import cn.com.lorderex.yibijishi.MainActivity

/**
 * Lambdas bound to [MainActivity]: mode 1 is the themed root content, mode 0 the root content
 * itself, any other mode forwards a captcha request for a phone number.
 */
class ActivityContentLambda(
    private val activity: MainActivity,
    private val mode: Int
) : (String, (String, String, String, String) -> Unit) -> Unit {

    @Composable
    fun Content() {
        // Mode 1 wraps a mode-0 instance in a fixed light theme with dynamic colour off. Any other
        // mode draws nothing.
        when (mode) {
            0 -> RootContent(MainActivityAction(activity, 4))
            1 -> YibijishinewTheme(darkTheme = false, dynamicColor = false) {
                ActivityContentLambda(activity, 0).Content()
            }
        }
    }

    /**
     * This is the captcha callback used by the login screen. mode plays no part here.
     */
    override fun invoke(phone: String, onResult: (String, String, String, String) -> Unit) {
        activity.requestCaptcha(phone, onResult)
    }
}
