package cn.com.lorderex.yibijishi

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import api.net.ApiClient

/**
 * Shows the privacy policy ([EXTRA_AGREEMENT_TYPE] 2) or the user agreement (3) in a web view.
 */
class AgreementActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = if (intent.getIntExtra(EXTRA_AGREEMENT_TYPE, 2) == 3) USER_AGREEMENT_URL else PRIVACY_POLICY_URL
        val webView = WebView(this)
        // Links inside the document open in this view, not in a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(ApiClient.rewrite(url))
    }

    companion object {
        /** Int extra: 2 = privacy policy, 3 = user agreement. */
        const val EXTRA_AGREEMENT_TYPE = "agreement_type"

        private const val PRIVACY_POLICY_URL = "https://docs.example/static/html/privacy_policy.html"
        private const val USER_AGREEMENT_URL = "https://docs.example/static/html/user_agreement.html"
    }
}
