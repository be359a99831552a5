/*
 * Turns a captcha callback into the activity's result. The constructor picks the mode by argument
 * order. run then either parses the JSON result into four Intent extras and finishes with
 * RESULT_OK, or shows a warning and finishes with RESULT_CANCELED. Each finishing path checks and
 * sets captchaVerified first, so the first handler to get there decides the result and later ones
 * leave the activity alone.
 */
package app.auth.ui

import android.content.Intent
import cn.com.lorderex.yibijishi.auth.ui.CaptchaActivity
import es.dmoral.toasty.Toasty
import org.json.JSONObject
import app.model.StringUtils

class CaptchaResultHandler : Runnable {

    // 0: captcha succeeded with a JSON result, 1: captcha failed with an error text
    private val mode: Int
    private val captchaResult: String?
    private val activity: CaptchaActivity

    /**
     * Only argument order tells the two constructors apart: activity first means a result to
     * parse, and text first, in the next constructor, means an error text.
     */
    constructor(activity: CaptchaActivity, captchaResult: String?) {
        this.mode = 0
        this.activity = activity
        this.captchaResult = captchaResult
    }

    constructor(captchaResult: String?, activity: CaptchaActivity) {
        this.mode = 1
        this.activity = activity
        this.captchaResult = captchaResult
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                val result = runCatching {
                    // A malformed result makes JSONObject throw, and runCatching routes that to
                    // the cancel branch below; missing keys become empty strings through
                    // optString.
                    val jSONObject = JSONObject(this.captchaResult)
                    val intent = Intent()
                    intent.putExtra("lot_number", jSONObject.optString("lot_number"))
                    intent.putExtra("captcha_output", jSONObject.optString("captcha_output"))
                    intent.putExtra("pass_token", jSONObject.optString("pass_token"))
                    intent.putExtra("gen_time", jSONObject.optString("gen_time"))
                    val activity = this.activity
                    if (!activity.captchaVerified) {
                        activity.captchaVerified = true
                        // -1 is RESULT_OK, and the caller reads the four extras from this intent.
                        activity.setResult(-1, intent)
                        activity.finish()
                    }
                }
                val exceptionOrNull = result.exceptionOrNull()
                if (exceptionOrNull != null) {
                    Toasty.error(this.activity, "\u9a8c\u8bc1\u6570\u636e\u89e3\u6790\u5931\u8d25", 0, true).show()
                    val activity2 = this.activity
                    if (!activity2.captchaVerified) {
                        activity2.captchaVerified = true
                        activity2.setResult(0, null)
                        activity2.finish()
                    }
                }
            }

            else -> {
                // An error text containing -14460 finishes without any toast; any other error text
                // shows a warning first.
                if (!StringUtils.contains(this.captchaResult!!, "-14460")) {
                    Toasty.warning(this.activity, "\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", 0, true).show()
                }
                val activity3 = this.activity
                if (!activity3.captchaVerified) {
                    activity3.captchaVerified = true
                    activity3.setResult(0, null)
                    activity3.finish()
                }
            }
        }
    }
}
