/*
 * Acts as the host app's single entry point to the wallet SDK. Each public call may record a
 * user-behaviour tracking point, then hands the work to a service resolved through serviceBy
 * (WePaySdkApi or LoadingDialogConfig), to KeyMeta, or to global fields in FenretixConstants. The
 * main path is evoke: it checks its arguments, registers the result listener with
 * AuthResultTracker and only then starts authentication. The shared state is the listener list in
 * AuthResultTracker, which is guarded by its lock, the environment and debug settings in
 * FenretixConstants, and the private default pay-confirmation type held here.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import app.biz.page.AuthResultTracker
import app.biz.page.LoadingDialogConfig
import app.biz.page.PageLoadingDialog
import app.biz.page.ServiceRegistry.serviceBy
import app.biz.page.WePaySdkApi
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.isNonNull
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.base.extentions.kUiHandler
import com.fenretix.sdk.wepay.constant.FenretixConstants
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.BiopsyType
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.ToolBarBackColorStyle
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.sdk.wepay.utlis.PLogUtil
import com.fenretix.tracker.NetworkBehaviorTrackService
import com.fenretix.tracker.UserBehaviorTrackService
import kotlin.concurrent.write
import kotlin.properties.Delegates

public object WalletPay {
    @JvmStatic
    public fun clearWalletCache() {
        UserBehaviorTrackService.point("清除钱包缓存")
        // Wallet key data is cleared through the service's clearKeyMeta; only a tracking point is
        // added here.
        serviceBy<WePaySdkApi>().clearKeyMeta()
    }

    @JvmStatic
    public fun deleteCert(
        merchantId: String,
        walletId: String
    ): Map<String, Any?> {
        UserBehaviorTrackService.point(
            null, "删除证书",
            mutableMapOf("walletId" to walletId)
        )
        // Only walletId reaches the service, and its result map is returned directly to the
        // caller.
        return serviceBy<WePaySdkApi>().deleteCert(walletId)
    }

    /**
     * 唤起业务
     */
    @JvmStatic
    @JvmOverloads
    public fun evoke(
        merchantId: String,
        walletId: String,
        token: String,
        source: AuthType,
        listener: OnEvokeResultListener? = null,
        requestId: String = String.empty()
    ) {
        // The tracking point is written before any validation, so rejected calls are also
        // recorded.
        UserBehaviorTrackService.point(
            source.name,
            "期望唤起业务"
        )
        // 参数校验
        if (source.isNull) {
            PLogUtil.e("业务终止：钱包初始化失败,检查你设置的参数是否正确")
            return
        } else if (merchantId.isBlank()) {
            PLogUtil.e("业务终止：钱包初始化失败,商户编号不能为空")
            if (listener.isNonNull) {
                // On the main thread the failure is reported synchronously; otherwise it is
                // posted, as in the branch below.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,商户编号不能为空")
                } else {
                    // Off the main thread the failure is posted to the shared UI handler, so the
                    // listener is only ever called on the main thread.
                    kUiHandler.post {
                        AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,商户编号不能为空")
                    }
                }
            }
            return
        } else if (walletId.isBlank()) {
            PLogUtil.e("业务终止：钱包初始化失败,钱包id不能为空")
            if (listener.isNonNull) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,钱包id不能为空")
                } else {
                    kUiHandler.post {
                        AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,钱包id不能为空")
                    }
                }
            }
            return
        } else if (token.isBlank() && source != AuthType.MANUAL_CHECK_CER && source != AuthType.AUTH_PERSON) {
            PLogUtil.e("业务终止：钱包初始化失败,token不能为空")
            if (listener.isNonNull) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,token不能为空")
                } else {
                    kUiHandler.post {
                        AuthResultTracker.reportTo(listener, source, Status.FAIL, "钱包初始化失败,token不能为空")
                    }
                }
            }
            return
        }
        if (FenretixConstants.DebugSettings.debug) {
            // The token is masked so the debug log never carries it.
            DebugLogUtils.i("merchantId=$merchantId, walletId=$walletId, token=***, source=$source")
        }
        // The listener is registered before startAuthentication, so any result that reaches
        // AuthResultTracker during that call already finds it.
        if (listener.isNonNull) AuthResultTracker.addListener(listener!!)
        serviceBy<WePaySdkApi>().startAuthentication(merchantId, walletId, token, source, requestId)
    }

    @JvmStatic
    @JvmOverloads
    public fun existsPrivateKeyCerFile(
        merchantId: String? = null,
        walletId: String? = null
    ): Boolean {
        // With a null walletId this only asks whether any wallet file exists; otherwise it checks
        // that wallet's own key file.
        return if (walletId == null)
            KeyMeta.hasWalletFile()
        else
            KeyMeta.getKeyFile(walletId).exists()
    }

    /**
     * 默认的确认支付方式, 初始为密码; 与当前相同的值和 UNKNOWN 不会被设置
     */
    private var sDefaultValidatePasswordType by Delegates.vetoable(
        initialValue = PayAuthType.PAY_PASSWORD
    ) { _, old, new ->
        old != new && new != PayAuthType.UNKNOWN
    }

    /**
     * Reads PAY_PASSWORD until setDefaultValidatePasswordType supplies a different value that is
     * not UNKNOWN.
     */
    @JvmStatic
    public val currentDefaultValidatePasswordType: PayAuthType
        get() = sDefaultValidatePasswordType


    /**
     * The version string comes from WePaySdkApi as is.
     */
    @JvmStatic
    fun getSdkVersion(): String = serviceBy<WePaySdkApi>().getVersion()


    /**
     * @return 不被允许做activity适配的列表
     */
    @JvmStatic
    fun notRequiredScreenAdaptList(): MutableList<Class<*>> =
        serviceBy<WePaySdkApi>().getActivityClasses().toMutableList()

    /**
     * This removes every entry equal to the listener, along with any null entries left in the
     * list.
     */
    @JvmStatic
    fun removeOnEvokeResultListener(
        listener: OnEvokeResultListener
    ) {
        if (listener.isNonNull) {
            // Holding the write lock keeps other threads from adding or reporting to listeners
            // while the list changes.
            AuthResultTracker.lock.write {
                val onEvokeResultListenerList = AuthResultTracker.onEvokeResultListenerList
                // filter first builds a separate list, so removeAll never iterates the collection
                // it is modifying.
                onEvokeResultListenerList.removeAll(onEvokeResultListenerList.filter { it == null || it == listener })
            }
        }
    }

    /**
     * @param type 设置活体认证,已废弃
     */
    @Deprecated(
        message = "设置活体认证方案,已废弃",
        replaceWith = ReplaceWith("")
    )
    @JvmStatic
    public fun setBiopsy(type: BiopsyType) {
        // Deprecated; it only forwards the biopsy type to the service.
        return serviceBy<WePaySdkApi>().setBiopsyType(type)
    }

    @JvmStatic
    fun setCertificateDirectory(dir: String) {
        UserBehaviorTrackService.point(
            null, "设置Cer证书目录",
            mutableMapOf("dir" to dir)
        )
        // The directory is stored as given, without checking that it exists.
        FenretixConstants.DebugSettings.certificateDirectory = dir
    }

    @Deprecated(
        message = "设置button与toolbar颜色, 已废弃",
        replaceWith = ReplaceWith("")
    )
    @JvmStatic
    public fun setColor(
        buttonColor: String,
        toolBarColor: String,
        buttonTextColor: String,
        toolBarTextColor: String
    ) {
        // Builds exactly two decorations, one for BUTTON and one for TITLE_BAR, from the four
        // colour strings, and passes them to the loading configuration.
        serviceBy<LoadingDialogConfig>().setWidgetDecorations(
            mutableListOf(
                WidgetDecorationImpl(
                    cate = WidgetCate.BUTTON,
                    backColor = buttonColor,
                    textColor = buttonTextColor
                ),
                WidgetDecorationImpl(
                    cate = WidgetCate.TITLE_BAR,
                    backColor = toolBarColor,
                    textColor = toolBarTextColor
                )
            )
        )
    }

    /**
     * @param clz AlertDialog type
     */
    @JvmStatic
    public fun setCustomLoading(clz: Class<out AlertDialog>) {
        // The class is stored for the loading dialog; no instance is created here.
        serviceBy<LoadingDialogConfig>().setLoadingClass(clz)
    }

    /**
     * @param isDebug 设置开发模式
     */
    @JvmStatic
    public fun setDebug(isDebug: Boolean) {
        // Debug mode is toggled by the service, which is separate from the
        // FenretixConstants.DebugSettings.debug flag read in evoke.
        return serviceBy<WePaySdkApi>().setDebugEnabled(isDebug)
    }

    /**
     * 设置确认支付的全局/默认取值
     * @param type
     */
    @JvmStatic
    fun setDefaultValidatePasswordType(type: PayAuthType) {
        UserBehaviorTrackService.point(
            null, "设置确认支付默认值",
            mutableMapOf("type" to type)
        )
        // The assignment goes through the vetoable delegate, so setting the current value or
        // UNKNOWN leaves the value unchanged. The tracking point above is still recorded in that
        // case.
        sDefaultValidatePasswordType = type
    }

    /**
     * @param environment
     *  dev|开发环境
     *  qa|测试环境
     *  uat|灰度
     *  pro|正式
     */
    @JvmOverloads
    @JvmStatic
    public fun setEnvironment(
        environment: String = "pro"
    ) {
        UserBehaviorTrackService.point(
            null, "设置环境",
            mutableMapOf("environment" to environment)
        )
        // Matching ignores case because the input is uppercased and compared with the enum names.
        // For example, "uat" selects UAT, while "prod" or "" fall through to PRO.
        val targetEnvironment = when (environment.uppercase()) {
            FenretixConstants.Environment.DEV.name -> FenretixConstants.Environment.DEV
            FenretixConstants.Environment.QA.name -> FenretixConstants.Environment.QA
            FenretixConstants.Environment.UAT.name -> FenretixConstants.Environment.UAT
            else -> FenretixConstants.Environment.PRO
        }
        // This changes the global environment for every later call that reads sEnvironment.
        FenretixConstants.sEnvironment = targetEnvironment
    }

    @Deprecated(
        message = "设置余额支付模式,已废弃",
        replaceWith = ReplaceWith("")
    )
    @JvmStatic
    public fun setOnlySupportBalance(map: Map<AuthType, Boolean>) {
        // The map is copied into a mutable map before it is handed to the service.
        serviceBy<WePaySdkApi>().setAuthTypeSwitches(map.toMutableMap())
    }

    /**
     * @param random 设置使用随机数字键盘
     */
    @JvmStatic
    public fun setRandomKeyboard(random: Boolean) {
        UserBehaviorTrackService.point(
            null, "设置随机数字键盘",
            mutableMapOf("random" to random)
        )
        // Only the flag is passed on; the keyboard itself is built elsewhere from the service's
        // setting.
        serviceBy<WePaySdkApi>().setUseRandomKeyboard(random)
    }

    /**
     * 目前根据Toolbar的背景颜色自动设置
     * @param style ToolBarBackColorStyle, 已废弃
     */
    @Deprecated(
        message = "目前根据Toolbar的背景颜色自动设置",
        replaceWith = ReplaceWith("")
    )
    @JvmStatic
    public fun setToolBarBackImg(style: ToolBarBackColorStyle) {
        // Deprecated; the style is still forwarded to LoadingDialogConfig.
        serviceBy<LoadingDialogConfig>().setToolBarStyle(style)
    }

    /**
     * 设置view装饰
     */
    @JvmStatic
    fun setWidgetDecoration(list: List<WidgetDecoration>) {
        // The list is passed on as given, unlike setColor, which builds a fixed pair of
        // decorations.
        serviceBy<LoadingDialogConfig>().setWidgetDecorations(list)
    }

    /*******************************************************************************************************************/
    /*************************************     以下为见名知意的方法     *****************************************************/
    /*******************************************************************************************************************/

    @JvmStatic
    public fun addOnEvokeResultListener(listener: OnEvokeResultListener) {
        // Unlike evoke, this registers the listener without starting any authentication.
        if (listener.isNonNull) {
            AuthResultTracker.addListener(listener)
        }
    }
    @JvmStatic
    fun clearTrackPointRecord() {
        // Clears both the network and the user-behaviour tracking records, in that order.
        NetworkBehaviorTrackService.clearRecord()

        UserBehaviorTrackService.clearRecord()
    }

    @JvmStatic
    fun dismissLoading(activity: Activity) {
        // Dismissal reuses the dialog's activity-stopped handling for the given activity.
        return PageLoadingDialog.onActivityStopped(activity)
    }

    /**
     * The device number is the Android ID as returned by KeyMeta.
     */
    @JvmStatic
    fun getDeviceNumber(): String = KeyMeta.getAndroidId()

}
