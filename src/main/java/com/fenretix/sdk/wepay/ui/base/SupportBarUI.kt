/*
 * Base activity that builds the toolbar, the status bar look and loading state for its subclasses.
 * onCreate fixes the order: window status-bar flags before super.onCreate, then the subclass
 * layout, the action bar, the initView hooks and fetchData. The toolbar comes from the synthetic
 * layout binding, so it exists only after setContentView. handlerLoading records whether a loading
 * dialog is showing, and onSupportNavigateUp reads that flag together with the WePaySdkApi page
 * list to decide whether Up leaves the screen.
 */
package com.fenretix.sdk.wepay.ui.base

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.graphics.ColorUtils
import android.support.v7.app.ActionBar
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import app.biz.page.LoadingDialogConfig
import app.biz.page.ServiceRegistry
import app.biz.page.WePaySdkApi

import com.fenretix.sdk.wepay.base.extentions.ContextX
import com.fenretix.sdk.wepay.net.bean.ToolBarBackColorStyle
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationDelegate

import kotlinx.android.synthetic.main.webox_toolbar.*
import kotlinx.android.synthetic.main.webox_toolbar.view.*

/**
 * App基础Activity
 * 1.集成toolbar
 * 2.集成系统Loading
 */
abstract class SupportBarUI : UI() {

    // Time of the last accepted Up press, used for a 600 ms debounce.
    private var prevTime: Long = 0

    // True only while handlerLoading(true) is in effect; read by onSupportNavigateUp.
    private var bizAccessing: Boolean = false

    /**
     * 允许业务访问
     */
    private var _allowBizAccessing = true

    // Turns false once Up navigation calls onBackPressed, and nothing in this class sets it back
    // to true.
    val allowBizAccessing: Boolean
        get() = _allowBizAccessing

    private var widgetDecorationDelegate: WidgetDecoration? = null
    // Built lazily from the BUTTON decoration on first access and reused afterwards.
    val buttonDecoration: WidgetDecoration?
        get() {
            if (widgetDecorationDelegate == null) {
                widgetDecorationDelegate = WidgetDecorationDelegate(
                    LoadingDialogConfig.widgetDecorations[WidgetCate.BUTTON]
                )
            }
            return widgetDecorationDelegate
        }

    // setActionBarBackImg works through supportActionBar, so it must run after
    // setSupportActionBar.
    open fun initActionBar() {
        toolbar.let {
            setSupportActionBar(it)
            supportActionBar?.let { action ->
                //使返回键可以被点击
                action.setDisplayHomeAsUpEnabled(true)
                action.setHomeButtonEnabled(true)
                action.setDisplayShowTitleEnabled(false)
            }
        }
        setActionBarBackImg()
        setActionBarBackground()
        toolbar?.setTitle("")
        setCompatStatusBarHeight()
    }

    open fun initTitle(actionBar: ActionBar) {

    }

    // setContentView must come before initActionBar because the toolbar is looked up in the
    // inflated layout; the padding is applied again after the subclass hooks have run.
    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBar()
        super.onCreate(savedInstanceState)
        setContentView()
        initActionBar()
        initView()
        initView(savedInstanceState)
        fetchData()
        setCompatStatusBarHeight()
    }

    override fun onSupportNavigateUp(): Boolean {
        val curTime = System.currentTimeMillis()
        // Example: an accepted press at 1000 ms and a second one at 1400 ms give a gap of 400,
        // which is not above 600, so the second press is ignored here.
        if (curTime - prevTime > 600) {
            this.prevTime = System.currentTimeMillis()
            // Requires a WePaySdkApi in ServiceRegistry; the cast throws if the lookup yields
            // null.
            val isWePayPage = (ServiceRegistry.services[WePaySdkApi::class.java] as WePaySdkApi).getActivityClasses()
                .any {
                    //当前类在业务页面列表中
                    it == this::class.java
                }
            // Back is skipped only for a listed WePay page while loading shows; any unlisted page
            // always goes back.
            if (!isWePayPage || !this.bizAccessing) {
                _allowBizAccessing = false
                onBackPressed()
            }
        }
        // The super result is returned whether or not the press was handled or debounced above.
        return super.onSupportNavigateUp()
    }

    open fun initView() {

    }

    open fun initView(savedInstanceState: Bundle?) {

    }

    open fun fetchData() {

    }

    abstract fun setContentView()

    override fun handlerLoading(show: Boolean?) {
        // Both null and false count as not loading.
        bizAccessing = show == true
        super.handlerLoading(show)
    }

    /**
     * 展示loading
     */
    fun showLoadingDialog() {
        handlerLoading(true)
    }

    fun hideLoadingDialog() {
        handlerLoading(false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Hiding the loading dialog on stop also clears bizAccessing.
        hideLoadingDialog()
    }

    /**
     * 按状态栏高度设置toolbar顶部内边距
     */
    private fun setCompatStatusBarHeight() {

        // On API 21 and above the layout extends under the status bar, so the toolbar gets top
        // padding of the same height.
        if (Build.VERSION.SDK_INT > 20) {
            // 通过资源标识拿到系统状态栏高度
            var statusBarHeight: Int = ContextX.dp2px(this, 26f).toInt()//默认为26dp
            val resourceId: Int =
                applicationContext.getResources().getIdentifier(
                    "status_bar_height",
                    "dimen",
                    "android"
                )
            if (resourceId > 0) {
                statusBarHeight =
                    applicationContext.getResources().getDimensionPixelSize(resourceId)
            }
            toolbar?.setPadding(0, statusBarHeight, 0, 0)

        }

    }

    // Below API 21 only the translucent flag is added; newer versions get a transparent, drawn
    // status bar with fullscreen layout.
    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT <= 20) {
            val winParams = window
                .attributes
            val bits = WindowManager
                .LayoutParams
                .FLAG_TRANSLUCENT_STATUS
            //增加透明特性
            winParams.flags =
                winParams.flags or bits
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            //让decorView适配系统窗口
            window.decorView.fitsSystemWindows = true
            //布局延伸到状态栏
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        }

    }

    private fun setStatusBarColorLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Posted so that the toolbar has been measured before its background is sampled.
            toolbar?.post {
                val drawable = toolbar?.background

                if (drawable != null) {
                    val color = if (drawable is ColorDrawable) {
                        drawable.color
                    } else if (drawable is BitmapDrawable) {
                        // Samples the pixel at x 0, halfway down the toolbar.
                        drawable.bitmap.getPixel(0, toolbar.measuredHeight / 2)
                    } else {
                        255
                    }
                    val luminance = ColorUtils.calculateLuminance(color)
                    supportActionBar.let {
                        when {
                            // Example: a ColorDrawable of opaque black has luminance 0, which
                            // selects the white back icon and dark-background status bar settings.
                            luminance < 0.5 -> {
                                it?.setHomeAsUpIndicator(ToolBarBackColorStyle.WHITE.indicatorIcon)
                                //深色背景（白色字体）

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    window.decorView.windowInsetsController?.setSystemBarsAppearance(0,
                                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                                    (window.decorView.layoutParams as WindowManager.LayoutParams).setFitInsetsTypes(WindowInsets.Type.statusBars())

                                } else {
                                    window.decorView.systemUiVisibility =
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                   }
                            }
                            else -> {
                                it?.setHomeAsUpIndicator(ToolBarBackColorStyle.BLACK.indicatorIcon)

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    window.decorView.windowInsetsController?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)

                                    (window.decorView.layoutParams as WindowManager.LayoutParams).setFitInsetsTypes(WindowInsets.Type.statusBars())
                                  } else {
                                    window.decorView.systemUiVisibility =
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    }
                            }

                        }
                    }
                }
            }
        }
    }

    private fun setActionBarBackground() {
        // A new delegate is built from the TITLE_BAR decoration on each call; unlike
        // buttonDecoration it is not cached.
        WidgetDecorationDelegate(
            LoadingDialogConfig.widgetDecorations[WidgetCate.TITLE_BAR]
        ).let {
            toolbar?.background = it.background
            toolbar?.webox_toolbar_name?.setTextColor(it.textColor)
        }
    }

    // The back icon comes from the globally configured toolbar style.
    private fun setActionBarBackImg() =
        supportActionBar?.setHomeAsUpIndicator(LoadingDialogConfig.toolBarBackColorStyle.indicatorIcon)
}
