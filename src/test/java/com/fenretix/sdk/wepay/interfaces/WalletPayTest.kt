package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.Toolbar
import android.widget.GridView
import android.widget.TextView
import app.biz.page.AuthResultTracker
import app.biz.page.HideApiService
import app.biz.page.PageLoadingDialog
import app.biz.page.ServiceRegistry
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.FenretixConstants.Environment
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.installer.InstallerImpl
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.ValidateAndQueryInfoResultEntity
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.ToolBarBackColorStyle
import com.fenretix.sdk.wepay.net.client.CryptLib
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl
import com.fenretix.sdk.wepay.ui.activity.H5Activity
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.google.gson.Gson
import com.sk.weichat.ProgramLauncher
import java.lang.reflect.Proxy
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import retrofit2.Retrofit

/** WalletPay as a host app calls it, with the SDK started from the manifest as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class WalletPayTest {

    /** What the listener heard: callback, arguments, and whether it ran on the main thread. */
    private val heard = mutableListOf<String>()
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnEvokeResultListener::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "listener"
            else -> heard.add("${method.name}${args.toList()} main=${Looper.myLooper() == Looper.getMainLooper()}").let { null }
        }
    } as OnEvokeResultListener

    /** The businesses started: the registry's HideApiService is watched for the test's length. */
    private val started = mutableListOf<String>()
    @Suppress("UNCHECKED_CAST")
    private val services = ServiceRegistry.services as MutableMap<Class<*>, Any>
    private val bridge = services.getValue(HideApiService::class.java)

    @Before
    fun setUp() {
        ProgramLauncher.installProviders()
        services[HideApiService::class.java] = object : HideApiService {
            override fun handle(bizStream: BizStream) {}
            override fun start(merchantId: String, walletId: String, token: String, bizCode: FenretixBizCode, requestId: String) {
                started.add("$merchantId $walletId $token $bizCode $requestId")
            }
        }
    }

    @After
    fun tearDown() {
        services[HideApiService::class.java] = bridge
        WalletPay.removeOnEvokeResultListener(listener)
    }

    @Test
    fun installerStartsTheSdkAndTracksResumedActivities() {
        assertSame(RuntimeEnvironment.getApplication(), FenretixContextHelper.context)
        assertEquals(44, CryptLib.getAesRandomKey().length)
        assertNotNull(FenretixContextHelper.apiService)

        val page = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(page.get(), FenretixContextHelper.topActivity)
        page.pause().stop().destroy()
        assertFalse(FenretixContextHelper.activityStack.contains(page.get()))
    }

    @Test
    fun installerDoesNothingOutsideTheMainProcess() {
        val installer = Robolectric.buildContentProvider(InstallerImpl::class.java).create().get()
        val process = ActivityManager.RunningAppProcessInfo("com.sk.weichat:remote", android.os.Process.myPid(), null)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        assertFalse(installer.onCreate())
    }

    @Test
    fun environmentSelectsTheGatewayOfTheSdksRetrofit() {
        val gateway = System.clearProperty("wbx.gateway.url")
        try {
            for ((name, environment) in listOf("dev" to Environment.DEV, "qa" to Environment.QA, "uat" to Environment.UAT, "prod" to Environment.PRO)) {
                WalletPay.setEnvironment(name)
                assertEquals(environment.baseUrl, retrofit().baseUrl().toString())
            }
        } finally {
            gateway?.let { System.setProperty("wbx.gateway.url", it) }
        }
    }

    @Test
    fun settingsReachTheSdk() {
        WalletPay.setDebug(false)
        ShadowLog.clear()
        WalletPay.setEnvironment("qa")
        WalletPay.setDebug(true)
        WalletPay.setEnvironment("pro")
        WalletPay.setDebug(false)
        assertEquals(listOf("initialization Retrofit Client."), ShadowLog.getLogsForTag("Wbx-Debug").map { it.msg })

        WalletPay.setRandomKeyboard(false)
        assertEquals("1234567890", keys())
        WalletPay.setRandomKeyboard(true)
        assertNotEquals("1234567890", keys())
        assertEquals("0123456789", keys().toCharArray().sorted().joinToString(""))
        WalletPay.setRandomKeyboard(false)

        WalletPay.setDefaultValidatePasswordType(PayAuthType.FACE_SCAN)
        WalletPay.setDefaultValidatePasswordType(PayAuthType.UNKNOWN)
        val answer = Gson().fromJson("""{"payAuthType":"IRIS"}""", ValidateAndQueryInfoResultEntity::class.java)
        assertEquals(PayAuthType.FACE_SCAN, answer.toBean().payAuthType)
        WalletPay.setDefaultValidatePasswordType(PayAuthType.PAY_PASSWORD)
    }

    @Test
    fun decorationsColourTheSdkScreensAndItsLoading() {
        WalletPay.setColor("#FF00AA00", "#FF123456", "#FF000000", "#FFABCDEF")
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.WHITE)
        WalletPay.setCustomLoading(CustomLoading::class.java)
        try {
            val screen = Robolectric.buildActivity(H5Activity::class.java).setup()
            val page = screen.get()
            assertEquals(0xFF123456.toInt(), (page.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
            assertEquals(0xFFABCDEF.toInt(), page.findViewById<TextView>(R.id.webox_toolbar_name).currentTextColor)
            assertEquals(0xFF00AA00.toInt(), (page.buttonDecoration!!.background as ColorDrawable).color)
            assertEquals(R.drawable.wbx_sdk_icon_back_white, shadowOf(page.findViewById<Toolbar>(R.id.toolbar).navigationIcon).createdFromResId)

            PageLoadingDialog.showLoading(page)
            assertTrue(ShadowDialog.getLatestDialog() is CustomLoading)
            screen.destroy()
        } finally {
            WalletPay.setWidgetDecoration(WidgetCate.values().map { WidgetDecorationImpl(it, null as String?, null) })
            WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK)
            WalletPay.setCustomLoading(LoadingDialog::class.java)
        }
    }

    @Test
    fun listenersHearResultsUntilRemoved() {
        WalletPay.addOnEvokeResultListener(listener)
        WalletPay.addOnEvokeResultListener(listener)
        AuthResultTracker.report(AuthType.RECHARGE, Status.SUCCESS, "ok")
        WalletPay.removeOnEvokeResultListener(listener)
        AuthResultTracker.report(AuthType.RECHARGE, Status.SUCCESS, "ok")

        assertEquals(listOf("onEvokeResult[RECHARGE, SUCCESS, ok] main=true", "onRechargeResult[SUCCESS, ok] main=true"), heard)
    }

    @Test
    fun evokeRefusesBlankIdsAndTokensWithoutStarting() {
        WalletPay.evoke("", "w1", "t1", AuthType.RECHARGE, listener)
        WalletPay.evoke("m1", " ", "t1", AuthType.TRANSFER, listener)
        WalletPay.evoke("m1", "w1", "", AuthType.ONLINEPAY, listener)

        assertEquals(listOf(
            "onEvokeResult[RECHARGE, FAIL, 钱包初始化失败,商户编号不能为空] main=true",
            "onRechargeResult[FAIL, 钱包初始化失败,商户编号不能为空] main=true",
            "onEvokeResult[TRANSFER, FAIL, 钱包初始化失败,钱包id不能为空] main=true",
            "onTransferResult[FAIL, 钱包初始化失败,钱包id不能为空] main=true",
            "onEvokeResult[ONLINEPAY, FAIL, 钱包初始化失败,token不能为空] main=true",
            "onOnlinePayResult[FAIL, 钱包初始化失败,token不能为空] main=true"
        ), heard)
        assertEquals(emptyList<String>(), started)
    }

    @Test
    fun refusalOffTheMainThreadIsReportedOnTheMainThread() {
        thread { WalletPay.evoke("", "w1", "t1", AuthType.RECHARGE, listener) }.join()
        thread { WalletPay.evoke("m1", "", "t1", AuthType.TRANSFER, listener) }.join()
        assertEquals(emptyList<String>(), heard)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onEvokeResult[RECHARGE, FAIL, 钱包初始化失败,商户编号不能为空] main=true", heard.first())
        // the second refusal leaves the first one's report in place
        assertEquals("onEvokeResult[TRANSFER, FAIL, 钱包初始化失败,钱包id不能为空] main=true", heard[2])
    }

    @Test
    fun validEvokeStartsTheBusinessWithoutATokenWhereNoneIsNeeded() {
        WalletPay.evoke("m1", "w1", "", AuthType.MANUAL_CHECK_CER, listener, "r1")
        assertEquals(listOf("m1 w1  MANUAL_CHECK_CER r1"), started)
        assertTrue(AuthResultTracker.onEvokeResultListenerList.contains(listener))
    }

    @Test
    fun clearWalletCacheForgetsTheWallet() {
        KeyMeta.merchantId = "m1"
        KeyMeta.requestId = "r1"
        WalletPay.clearWalletCache()
        assertEquals("", KeyMeta.merchantId + KeyMeta.requestId)
    }

    @Test
    fun certificateFileIsFoundAndDeleted() {
        assertFalse(WalletPay.existsPrivateKeyCerFile("m1", "w1"))
        KeyMeta.getKeyFile("w1").writeBytes(byteArrayOf(1))
        assertTrue(WalletPay.existsPrivateKeyCerFile("m1", "w1"))

        val result = WalletPay.deleteCert("m1", "w1")
        assertEquals(mapOf("delResult" to true, "cerFile" to KeyMeta.getKeyFile("w1").path, "existCer" to false), result)
        assertFalse(WalletPay.existsPrivateKeyCerFile("m1", "w1"))
    }

    @Test
    fun sdkTellsItsVersionDeviceAndPages() {
        assertEquals("1.1.5", WalletPay.getSdkVersion())
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID), WalletPay.getDeviceNumber())
        val pages = WalletPay.notRequiredScreenAdaptList()
        assertTrue(pages.contains(H5Activity::class.java))
        assertTrue(pages.contains(Class.forName("com.welmebex.service.sdk.ui.activity.ServicesWebActivity")))
        assertEquals(26, pages.size)
    }

    @Test
    fun dismissLoadingClosesTheSdkLoadingDialog() {
        val screen = Robolectric.buildActivity(H5Activity::class.java).setup()
        PageLoadingDialog.showLoading(screen.get())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        WalletPay.dismissLoading(screen.get())
        assertFalse(dialog.isShowing)
        screen.destroy()
    }

    private fun retrofit() = RetrofitClient::class.java.getDeclaredField("sRetrofit").apply { isAccessible = true }.get(null) as Retrofit

    /** The keys of the SDK's password keyboard, as it lays them out now. */
    private fun keys(): String {
        val grid = KeyboardView(RuntimeEnvironment.getApplication(), null).findViewById<GridView>(R.id.gv_keyboard)
        return (0 until grid.adapter.count).joinToString("") { (grid.adapter.getItem(it) as Map<*, *>)["num"] as String }
    }

    class CustomLoading(context: Context) : AlertDialog(context)
}
