/*
 * Hosts a WebView that loads the page whose address comes in the "url" intent extra, with
 * JavaScript, DOM storage and third-party cookies enabled and mixed content refused. Navigation
 * stays inside the view: each link is loaded in place, except a URL containing "/jumpPage.jsp",
 * which closes the screen instead. After a page finishes, its title replaces the blank toolbar
 * name only when the title contains a CJK ideograph.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 绑卡
 */
class BindCardWebActivity : SupportBarUI() {

    /**
     * Assigned in setContentView; being lateinit, any read before that throws.
     */
    private lateinit var webView: WebView

    override fun initActionBar() {

        // Blanked first, so no name shows until a finished page supplies a title that passes the
        // CJK check in onPageFinished.
        findViewById<TextView>(R.id.webox_toolbar_name).text = ""

        super.initActionBar()
        // A missing "url" extra falls back to String.empty() rather than passing null to loadUrl.
        findViewById<WebView>(R.id.wv).loadUrl(intent.getStringExtra("url") ?: String.empty())

    }


    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_h5)
        webView = findViewById(R.id.wv)
        val settings: WebSettings = webView.settings
        webView.requestFocus()
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // A cached copy is used whenever one exists, even if stale; the network is used only when
        // nothing is cached.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.supportMultipleWindows()
        settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                // Returning true marks every console message as handled, so the WebView does not
                // log it itself.
                return true
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                val title = view.title
                if (!TextUtils.isEmpty(title)) {
                    // Matches one character in the CJK Unified Ideographs range; a title of "Bind
                    // card" leaves the toolbar text as it was, while any title holding a Chinese
                    // character replaces it.
                    val p: Pattern = Pattern.compile("[\u4E00-\u9FA5]")
                    val m: Matcher = p.matcher(title)
                    if (m.find()) {
                        findViewById<TextView>(R.id.webox_toolbar_name).text = title
                    }
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                Log.d("err", error.toString())
                // Cancelling refuses to load the page on any certificate error rather than
                // proceeding.
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                DebugLogUtils.i("加载的URL=$url")
                // Both branches end in return true, so the WebView never navigates on its own;
                // this branch closes the activity without loading the URL.
                if (url.contains("/jumpPage.jsp")) {
                    finish()
                } else {
                    view.loadUrl(url)
                }
                return true
            }
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        webView.loadUrl(intent.getStringExtra("url") ?: String.empty())
    }
}
