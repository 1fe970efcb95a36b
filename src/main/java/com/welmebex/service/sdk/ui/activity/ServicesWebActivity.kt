/*
 * Hosts a value-added-services web page inside a WebView after checking the caller's token with
 * the server. goServicesWebPage starts the activity with token, wallet, source and merchant
 * extras, and initView calls validateToken. On success, validateToken builds the page address with
 * pageUrl, then initWebView sets up the WebView and loads it. Page script reaches back through the
 * "walletEvents" bridge to start WalletPay, and gets the result through a javascript:payResult
 * call. File inputs on the page ask for permissions, then open a camera or video capture app, and
 * onActivityResult hands the captured Uri to whichever WebView callback is pending. Closing,
 * cancelling and failures are reported to ValueAddedServices.servicePayCallback, tagged with the
 * source taken from the extras.
 */
package com.welmebex.service.sdk.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.fenretix.sdk.wepay.base.extentions.ContextX
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings
import com.fenretix.sdk.wepay.core.permission.Permission
import com.fenretix.sdk.wepay.core.permission.PermissionGroup
import com.fenretix.sdk.wepay.core.permission.fenretixRequestPermission
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.google.gson.Gson
import com.welmebex.service.sdk.R
import com.welmebex.service.sdk.instance.ValueAddedServices
import com.welmebex.service.sdk.net.api.ValueAddService
import com.welmebex.service.sdk.net.api.ValueAddServiceApi
import com.welmebex.service.sdk.net.bean.ServiceAuthType
import com.welmebex.service.sdk.net.bean.ServiceBeans

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ServicesWebActivity : SupportBarUI() {
    companion object {

        const val SOURCE = "source"

        const val WALLET_ID = "walletId"

        const val MERCHANT_ID = "merchantId"

        const val APPLICATION_ID = "applicationId"

        const val TOKEN = "token"

        const val OPEN_ID = "openId"

        const val URL = "url"

        const val TAG = "ServicesWebActivity"

        /**
         * Request code for photo capture; every cancel path also completes through it.
         * onActivityResult handles only this code and INPUT_VIDEO_CODE and passes any other code
         * to super.
         */
        const val INPUT_FILE_REQUEST_CODE = 1

        const val INPUT_VIDEO_CODE = 2

        private val REQUEST_CAMERA_CODE = 1


        /**
         * Only token, wallet, source and merchant extras are sent; the page address is not passed
         * in but comes back from token validation.
         */
        fun goServicesWebPage(
            context: Context,
            token: String,
            walletId: String,
            source: String,
            merchantId: String
        ) {
            val targetIntent = Intent(
                context,
                ServicesWebActivity::class.java
            ).putExtra(TOKEN, token)
                .putExtra(WALLET_ID, walletId)
                .putExtra(SOURCE, source)
                .putExtra(MERCHANT_ID, merchantId)
            context.startActivity(targetIntent)
        }
    }

    /**
     * Stays null until token validation succeeds; pageUrl also returns null when the server gives
     * no address.
     */
    private var mUrl: String? = null
    private var mWebView: WebView? = null

    /**
     * Pending callback from onShowFileChooser. WebView expects it to be invoked once, with null
     * meaning nothing was chosen, and onActivityResult clears it after delivering a value.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri?>>? = null
    private var imageUri: Uri? = null
    private var mCameraPhotoPath: String? = null
    /**
     * Single-Uri callback from the openFileChooser path, which onActivityResult uses below
     * Lollipop.
     */
    private var nFilePathCallback: ValueCallback<Uri>? = null

    private var mToken = String.empty()

    private var mOpenId = String.empty()
    private var videoFlag = false

    private var progressBar: ProgressBar? = null



    private val PHOTO_REQUEST = 100

    private val VIDEO_REQUEST = 120
    /**
     * initView replaces this default with the SOURCE extra, or with an empty string when the extra
     * is missing.
     */
    private var mSource = ServiceAuthType.VALUE_ADDED.name


    /**
     * Creates an empty file in the app's external pictures directory. Its name is "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, an underscore, random digits from createTempFile and ".jpg". As a
     * side effect it stores the absolute path in mCameraPhotoPath, which callers may then rewrite
     * with a "file:" prefix. If getExternalFilesDir returns null, createTempFile falls back to the
     * default temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        mCameraPhotoPath = imageFile.absolutePath
        return imageFile
    }

    /**
     * Empty string when the activity was started without a merchant extra.
     */
    private fun getMerchantId() = intent?.getStringExtra(MERCHANT_ID) ?: String.empty()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getOnShowFileChooserPermission(
        filePathCallback: ValueCallback<Array<Uri?>>?,
        fileChooserParams: WebChromeClient.FileChooserParams
    ) {
        // All four permissions must be granted before the grant lambda runs. The denied and
        // never-ask lambdas answer the new callback with null, so the page is not left waiting for
        // a file.
        fenretixRequestPermission(
            this, arrayListOf(
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.CAMERA,
                Permission.RECORD_AUDIO
            ),
            {
                try {
                    // An earlier chooser that never completed is answered with null before the new
                    // callback replaces it.
                    if (mFilePathCallback != null) {
                        mFilePathCallback!!.onReceiveValue(null)
                    }
                    mFilePathCallback = filePathCallback
                    // Only the first accept type is checked; an empty array throws here, and the
                    // catch below turns that into a cancelled result.
                    val acceptType = fileChooserParams.acceptTypes
                    var takePictureIntent: Intent?
                    if (acceptType[0] == "image/*") {
                        takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Create the File where the photo should go
                        if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                            // Create the File where the photo should go
                            var photoFile: File? = null
                            try {
                                photoFile = createImageFile()
                                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                            } catch (ex: IOException) {
                                // Error occurred while creating the File
                                Log.e("TAG", "Unable to create Image File", ex)
                            }

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                if (photoFile != null) {
                                    // Kept in a field because the camera usually returns no data
                                    // intent, and onActivityResult then falls back to this Uri.
                                    photoURI = FileProvider.getUriForFile(
                                        this, packageName + ".weboxProvider", photoFile
                                    )
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                }
                            } else {
                                if (photoFile != null) {
                                    // The "file:" prefix lets onActivityResult turn the path back
                                    // into a file Uri with Uri.parse.
                                    mCameraPhotoPath = "file:" + photoFile.absolutePath
                                    takePictureIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile)
                                    )
                                } else {
                                    takePictureIntent = null
                                }
                            }
                        }
                        startActivityForResult(takePictureIntent, INPUT_FILE_REQUEST_CODE)
                    } else if (acceptType[0] == "video/*") {
                        takePictureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        if (takePictureIntent.resolveActivity(packageManager) != null) {
                            startActivityForResult(takePictureIntent, INPUT_VIDEO_CODE)
                        } else {
                            // With no video app installed, the request completes at once as
                            // cancelled, so the page callback receives null.
                            onActivityResult(INPUT_VIDEO_CODE, Activity.RESULT_CANCELED, null)
                        }
                    } else {
                        onActivityResult(INPUT_FILE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
                    }
                } catch (e: Exception) {
                    // Any exception in the grant path cancels the chooser and reports FAIL, with
                    // the exception message after "Permission Fail:".
                    onActivityResult(INPUT_FILE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
                    ValueAddedServices.servicePayCallback?.callback(
                        mSource,
                        Status.FAIL.name,
                        "Permission Fail:" + e.message
                    )
                    DebugLogUtils.e("${e.message}")
                    e.printStackTrace()
                }
            },
            {
                filePathCallback?.onReceiveValue(null)
                Toast.makeText(this@ServicesWebActivity, it.denied, Toast.LENGTH_SHORT).show()
            }, {
                filePathCallback?.onReceiveValue(null)
                Toast.makeText(this@ServicesWebActivity, it.never, Toast.LENGTH_SHORT).show()
                // Sends the user to the system settings because the permission can no longer be
                // requested in-app.
                FenretixPermissionSettings.goGrant(this)
            })
    }

    private var photoURI: Uri? = null

    /**
     * Same flow for the single-Uri chooser. Here the whole accept type string is compared, and
     * photos always use a file Uri with no FileProvider branch.
     */
    private fun getOpenFileChooserPermission(
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?
    ) {
        fenretixRequestPermission(
            this, arrayListOf(
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.CAMERA,
                Permission.RECORD_AUDIO
            ),
            {

                try {

                    // Answers any earlier pending single-Uri callback with null before replacing
                    // it.
                    if (nFilePathCallback != null) {
                        nFilePathCallback!!.onReceiveValue(null)
                    }
                    nFilePathCallback = uploadMsg

                    var intent: Intent?
                    if ("image/*" == acceptType) {
                        intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        if (intent!!.resolveActivity(this@ServicesWebActivity.packageManager) != null) {
                            // Create the File where the photo should go
                            var photoFile: File? = null
                            try {
                                photoFile = createImageFile()
                                intent.putExtra("PhotoPath", mCameraPhotoPath)
                            } catch (ex: IOException) {
                                // Error occurred while creating the File
                                Log.e("TAG", "Unable to create Image File", ex)
                            }

                            if (photoFile != null) {
                                mCameraPhotoPath = "file:" + photoFile.absolutePath
                                intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile)
                                )
                            } else {
                                // When no photo file could be created, no capture intent is kept
                                // for this request.
                                intent = null
                            }
                        }
                        startActivityForResult(intent, INPUT_FILE_REQUEST_CODE)
                    } else if ("video/*" == acceptType) {
                        intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        if (intent.resolveActivity(this.packageManager) != null) {
                            startActivityForResult(intent, INPUT_VIDEO_CODE)
                        } else {
                            onActivityResult(INPUT_VIDEO_CODE, Activity.RESULT_CANCELED, null)
                        }
                    } else {
                        onActivityResult(INPUT_FILE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
                    }
                } catch (e: Exception) {
                    onActivityResult(INPUT_FILE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
                    ValueAddedServices.servicePayCallback?.callback(
                        mSource,
                        Status.FAIL.name,
                        "Permission Fail:" + e.message
                    )
                    DebugLogUtils.e("${e.message}")
                    e.printStackTrace()
                }
            },
            {
                uploadMsg?.onReceiveValue(null)
                Toast.makeText(this@ServicesWebActivity, it.denied, Toast.LENGTH_SHORT).show()
            }, {
                uploadMsg?.onReceiveValue(null)
                Toast.makeText(this@ServicesWebActivity, it.never, Toast.LENGTH_SHORT).show()
                FenretixPermissionSettings.goGrant(this)
            })
    }


    private fun getWalletId() = intent?.getStringExtra(WALLET_ID) ?: String.empty()

    /**
     * Runs once, from validateToken's success branch. It must come after initView has assigned
     * mWebView, or the !! calls throw.
     */
    private fun initWebView() {
        val webSettings: WebSettings = this.mWebView!!.settings
        mWebView!!.requestFocus()
        webSettings.javaScriptEnabled = true //  - 支持javascript
        webSettings.useWideViewPort = true // - 将图片调整到适应webview的大小
        webSettings.loadWithOverviewMode = true // - 缩放至屏幕大小
        webSettings.blockNetworkImage = false
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN// 使布局变成一列  自适应大小
        webSettings.supportMultipleWindows()
        webSettings.domStorageEnabled = true
        val appName = "InApp"
        // The suffix is appended with no separator, so the user agent string simply ends in
        // "InApp".
        webSettings.userAgentString = webSettings.userAgentString + appName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            // HTTPS pages may not load HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages served from another domain keep cookies inside the embedded WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        this.mWebView!!.webViewClient = MyWebViewClient()
        this.mWebView!!.webChromeClient = MyChromeWebClient()

        // Exposed to page script as window.walletEvents. Its methods run on the WebView's
        // JavaBridge thread, so UI work is posted with runOnUiThread.
        this.mWebView!!.addJavascriptInterface(object {
            @JavascriptInterface
            fun servicesPayEvent(token: String?) {
                // A null or empty token is ignored. Otherwise WalletPay starts an app payment, and
                // the outcome comes back through onEvokeResultListenerAdapter.
                if (!TextUtils.isEmpty(token)) {
                    runOnUiThread {
                        WalletPay.evoke(
                            merchantId = getMerchantId(),
                            walletId = getWalletId(),
                            token = token!!,
                            source = AuthType.APP_PAY,
                            listener = onEvokeResultListenerAdapter
                        )
                    }
                }
            }

            @JavascriptInterface
            fun setNavigationTitle(title: String) {
                // Called on the JavaBridge thread; views are touched on the UI thread only.
                runOnUiThread { setTopTitle(title) }
            }
        }, "walletEvents")

        mWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        // A null address is loaded as an empty string.
        mWebView!!.loadUrl( mUrl ?:String.empty())
    }

    /**
     * Handles SSL errors and navigation for pages shown in this activity.
     */
    inner class MyWebViewClient : WebViewClient() {

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Reject pages whose certificate cannot be verified
            handler?.cancel()
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        /**
         * Every navigation is loaded in the same WebView, and true tells WebView that this client
         * took care of it. This overload is used on API 21 and up.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            view.loadUrl(url)
            return true
        }

        /**
         * String-based overload, used by WebView versions that lack the request-based one.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Routes file-chooser requests into the permission flow and copies page titles into the
     * toolbar.
     */
    inner class MyChromeWebClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        /**
         * Returning true promises WebView that filePathCallback will be answered, which the
         * permission lambdas or onActivityResult do.
         */
        @SuppressLint("NewApi")
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri?>>?,
            fileChooserParams: FileChooserParams
        ): Boolean {
            DebugLogUtils.i("onShowFileChooser调起摄像头")
            getOnShowFileChooserPermission(filePathCallback, fileChooserParams)
            return true
        }

        /**
         * The capture argument is ignored; only the accept type decides between photo, video or an
         * immediate cancel.
         */
        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String,
            capture: String?
        ) {
            DebugLogUtils.i("openFileChooser调起摄像头")
            getOpenFileChooserPermission(uploadMsg, acceptType)
        }

        /**
         * Returning true marks every console message as handled, so WebView does not log them
         * itself.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return true
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            setTopTitle(title)
        }
    }

    /**
     * An empty title changes nothing. A non-empty title also shows the close button, whose click
     * finishes the activity and reports CANCEL; the listener is replaced on each title.
     */
    fun setTopTitle(title: String) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.webox_toolbar_name).text = title
            findViewById<ImageView>(R.id.toolbar_right_close).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.toolbar_right_close).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                    ValueAddedServices.servicePayCallback?.callback(
                        mSource,
                        Status.CANCEL.name,
                        "用户取消"
                    )
                }
            })
        }
    }


    /**
     * Reports the payment outcome to page script. mutableMapOf keeps insertion order, so FAIL with
     * cause "timeout" becomes {"source":"APP_PAY","status":"FAIL","errorMessage":"timeout"}. That
     * JSON is passed in single quotes to payResult, and errorMessage is left out when the cause is
     * blank.
     */
    private val onEvokeResultListenerAdapter = object : OnEvokeResultListenerAdapter() {
        override fun onAppPayResult(status: Status, cause: String) {
            val returnHashMap = mutableMapOf("source" to AuthType.APP_PAY.name, "status" to status.name)
            if (cause.isNotBlank()) {
                returnHashMap["errorMessage"] = cause
            }
            val callback = Gson().toJson(returnHashMap)
            mWebView!!.loadUrl("javascript:payResult('$callback')")
            DebugLogUtils.i("$callback")
        }

    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_service_web)

    }


    /**
     * Clears the title until the loaded page supplies one through onReceivedTitle.
     */
    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = ""
        super.initActionBar()
    }

    /**
     * Order matters: the WebView is looked up and the extras read before validateToken, which
     * needs mToken and mSource.
     */
    override fun initView() {
        super.initView()
        this.mWebView = findViewById(R.id.wv_financial)
        this.mSource = intent.getStringExtra(SOURCE) ?: String.empty()
        this.mToken = intent.getStringExtra(TOKEN) ?: String.empty()
        validateToken()

    }

    /**
     * Shows loading, then checks mToken with the server. A failure reports FAIL with the failure's
     * cause and passes it to handleFailure. Success hides loading, stores the address from
     * urlWithParams and only then builds and loads the WebView.
     */
    private fun validateToken() {
        val api = RetrofitClient.create(ValueAddService::class.java)
        handlerLoading(true)
        fetchAndUseSuspend(
            fetch = { ValueAddServiceApi(api).serviceValidateToken(ServiceBeans.ValidateToken(mToken)) },
            use = {
                it.either({ failure ->
                    ValueAddedServices.servicePayCallback?.callback(
                        mSource,
                        Status.FAIL.name,
                        failure.cause
                    )
                    handleFailure(failure)
                }) {
                    //验证token成功

                    handlerLoading(false)
                    //获取网址
                    mUrl = pageUrl(it.urlWithParams)
                    //加载网址
                    initWebView()
                }
            }
        )
    }


    /**
     * The system property `wbx.vas.page.url`, when set, takes the place of the page's scheme, host
     * and port (its path and query stay); otherwise the page loads from the address given.
     */
    private fun pageUrl(url: String?): String? {
        val setting = System.getProperty("wbx.vas.page.url")
        // An unset property or a null address returns the address unchanged. encodedAuthority
        // carries any port from the property along with the host.
        if (setting == null || url == null) return url
        val base = Uri.parse(setting)
        return Uri.parse(url).buildUpon().scheme(base.scheme).encodedAuthority(base.encodedAuthority)
            .build().toString()
    }

    /**
     * Handles real capture results and the direct RESULT_CANCELED calls made by the permission
     * flows. Any code other than the two request codes goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != INPUT_FILE_REQUEST_CODE && requestCode != INPUT_VIDEO_CODE) {
            super.onActivityResult(requestCode, resultCode, intent)
            return
        }
        // 返回的Uri
        var uri: Uri?
        // 返回的Uri组
        var uris: Array<Uri?>?

        if (resultCode == Activity.RESULT_OK && requestCode == INPUT_FILE_REQUEST_CODE) {
            // A camera that was given EXTRA_OUTPUT usually returns no data intent, so the Uri
            // prepared before launching is used.
            if (intent == null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Holds photoURI as set when this capture was prepared.
                    uris = arrayOf(photoURI)
                    uri = photoURI
                } else {
                    if (mCameraPhotoPath != null) {
                        uri = Uri.parse(mCameraPhotoPath)
                        uris = arrayOf(Uri.parse(mCameraPhotoPath))
                    } else {
                        uri = null
                        uris = null
                    }
                }
            } else {
                // When a data intent is returned, its data Uri wins over the prepared file.
                val invokeClipData = intent.data
                if (invokeClipData != null) {
                    uri = invokeClipData
                    uris = arrayOf(uri)
                } else {
                    uris = null
                    uri = null
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == INPUT_VIDEO_CODE) {
            uri = intent?.data
            // A video result with no Uri gives null rather than an array holding null.
            uris = if (uri == null) null else arrayOf(uri)
        } else {
            uri = null
            uris = null
        }
        //5.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nFilePathCallback?.onReceiveValue(uri)
            nFilePathCallback = null
        } else {
            mFilePathCallback?.onReceiveValue(uris)
            mFilePathCallback = null
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the close button's top margin once the layout exists.
        setCompatStatusBarHeight()
    }

    /**
     * The toolbar home button steps back through WebView history first. Only at the first page
     * does it finish and report CANCEL.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                finish()
                ValueAddedServices.servicePayCallback?.callback(
                    mSource,
                    Status.CANCEL.name,
                    "用户取消"
                )
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back key follows the same rule as the toolbar home button.
     */
    override fun onBackPressed() {
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            finish()
            ValueAddedServices.servicePayCallback?.callback(
                mSource,
                Status.CANCEL.name,
                "用户取消"
            )
        }
    }

    override fun onPause() {
        // Pauses the WebView before the activity itself; initView must already have set mWebView.
        mWebView!!.onPause()
        super.onPause()


    }

    override fun onRestart() {
        super.onRestart()

    }

    override fun onResume() {
        mWebView!!.onResume()
        super.onResume()
        // Re-applies the close button margin each time the activity resumes.
        setCompatStatusBarHeight()

    }

    /**
     * Only above API 20, sets the close button's top margin to the status bar height. It starts
     * from 26dp converted to pixels (78 px at 3x density) and uses the system's status_bar_height
     * dimension instead when that resource is found.
     */
    private fun setCompatStatusBarHeight() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            var height = ContextX.dp2px(this, 26F).toInt()
            val resources = applicationContext.resources
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId)
            }
            val rightTopTitle = findViewById<ImageView>(R.id.toolbar_right_close)

            val layoutParams =
                rightTopTitle.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = height

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the payment listener so WalletPay no longer holds this activity's adapter
        // once it is destroyed.
        WalletPay.removeOnEvokeResultListener(onEvokeResultListenerAdapter)
    }
}
