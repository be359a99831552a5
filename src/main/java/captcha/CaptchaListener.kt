package captcha

import app.auth.ui.CaptchaResultHandler
import cn.com.lorderex.yibijishi.auth.ui.CaptchaActivity
import com.alicom.gtcaptcha4.AlicomCaptcha4Client

/**
 * Hands the captcha SDK's outcome to [CaptchaResultHandler] on the UI thread: a passed verification
 * with its JSON result, a failure with its error text.
 */
class CaptchaListener(private val activity: CaptchaActivity) :
    AlicomCaptcha4Client.OnSuccessListener, AlicomCaptcha4Client.OnFailureListener {

    override fun onSuccess(status: Boolean, response: String) {
        if (status) activity.runOnUiThread(CaptchaResultHandler(activity, response))
    }

    override fun onFailure(error: String) {
        activity.runOnUiThread(CaptchaResultHandler(error, activity))
    }
}
