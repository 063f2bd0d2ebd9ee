package com.tordatra.dotsquares.base

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.global_methodes.Constants

/**
 * Shows the page named by the extra TLC_BUNDLE_WEB_URL. Without it, shows the app's terms and
 * conditions from the stored theme: a link is loaded, other contents are shown as HTML.
 */
class TLCWebViewController : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlcweb_view_controller)
        findViewById<ImageView>(R.id.tlc_back_image).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.tlc_web_view)
        val url = intent.getStringExtra("TLC_BUNDLE_WEB_URL")
        if (url != null) {
            webView.loadUrl(url)
        } else {
            findViewById<TextView>(R.id.tlc_web_title_tv).text = Constants.GetTermAndConditionTitle(this)
            showTerms(webView, Constants.GetTermAndConditionDescription(this))
        }
    }

    companion object {
        fun showTerms(webView: WebView, terms: String) {
            if (terms.startsWith("http")) {
                webView.loadUrl(terms)
            } else {
                webView.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", null)
            }
        }
    }
}
