/*
 * Implements WePaySdkApi by handing each call to shared SDK state. It uses KeyMeta for keys and
 * certificates, FenretixConstants for the debug flag, and Config for settings and activity lists.
 * Authentication is started through HideApiService from ServiceRegistry. No method keeps state of
 * its own.
 */
package app.biz.page

import com.fenretix.sdk.wepay.constant.FenretixConstants
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.BiopsyType
import com.fenretix.sdk.wepay.utlis.DebugLogUtils

class WePaySdkApiImpl : WePaySdkApi {
    override fun startAuthentication(
            merchantId: String,
            walletId: String,
            token: String,
            bizCode: AuthType,
            requestId: String
    ) {
        // Looked up from ServiceRegistry on each call rather than kept in a field.
        val hideApiService = ServiceRegistry.instance(HideApiService::class.java)
        hideApiService.start(
                merchantId = merchantId,
                walletId = walletId,
                token = token,
                bizCode = when (bizCode) {
                    // Most AuthType values map to the FenretixBizCode of the same name.
                    // FIRSTSET_PASSWORD becomes SETUP_PAY_PASSWORD, and ACCESS_SAFETY_OPEN_FACE
                    // becomes CHECK_SAFE_SCAN_FACE. With no else branch, a new AuthType value
                    // stops compilation until it is mapped here.
                    AuthType.VERIFY_CERT -> FenretixBizCode.VERIFY_CERT
                    AuthType.FIRSTSET_PASSWORD -> FenretixBizCode.SETUP_PAY_PASSWORD
                    AuthType.ACCESS_SAFETY -> FenretixBizCode.ACCESS_SAFETY
                    AuthType.ACCESS_SAFETY_OPEN_FACE -> FenretixBizCode.CHECK_SAFE_SCAN_FACE
                    AuthType.ACCESS_CARDlIST -> FenretixBizCode.ACCESS_CARDlIST
                    AuthType.RECHARGE -> FenretixBizCode.RECHARGE
                    AuthType.TRANSFER -> FenretixBizCode.TRANSFER
                    AuthType.WITHHOLDING -> FenretixBizCode.WITHHOLDING
                    AuthType.REDPACKET -> FenretixBizCode.REDPACKET
                    AuthType.ONLINEPAY -> FenretixBizCode.ONLINEPAY
                    AuthType.VALUE_ADDED -> FenretixBizCode.VALUE_ADDED
                    AuthType.VALIDATE_PASSWORD -> FenretixBizCode.VALIDATE_PASSWORD
                    AuthType.APP_PAY -> FenretixBizCode.APP_PAY
                    AuthType.MANUAL_CHECK_CER -> FenretixBizCode.MANUAL_CHECK_CER
                    AuthType.AUTO_CHECK_CER -> FenretixBizCode.AUTO_CHECK_CER
                    AuthType.AUTH_PERSON -> FenretixBizCode.AUTH_PERSON
                },
                requestId = requestId
        )
    }

    override fun setDebugEnabled(debugEnabled: Boolean) {
        FenretixConstants.DebugSettings.debug = debugEnabled
    }

    override fun clearKeyMeta() {
        KeyMeta.requestId = ""
        KeyMeta.merchantId = ""
        KeyMeta.walletId = ""
        // Once privateKey is blank, the runner's key check fails for every call except those that
        // skip it.
        KeyMeta.privateKey = ""
    }

    override fun getActivityClasses(): List<Class<*>> {
        return mutableListOf<Class<*>>().apply {
            addAll(WePaySdkApi.Config.activityClasses)
            // Named classes that fail to load are dropped, not passed on as null.
            addAll(WePaySdkApi.Config.integrationActivityNames.toClassList())
            addAll(WePaySdkApi.Config.serviceActivityNames.toClassList())
        }
    }

    override fun setUseRandomKeyboard(useRandomKeyboard: Boolean) {
        WePaySdkApi.Config.useRandomKeyboard = useRandomKeyboard
    }

    private fun List<String>.toClassList(): List<Class<*>> = mapNotNull { name ->
        try {
            // Any Exception from Class.forName, such as ClassNotFoundException, becomes a warning
            // and a null that mapNotNull drops.
            Class.forName(name)
        } catch (e: Exception) {
            DebugLogUtils.w("Class Not Found -> $name")
            null
        }
    }

    override fun deleteCert(walletId: String): Map<String, Any?> {
        return KeyMeta.deleteKeyFile(walletId)
    }

    /**
     * Accepts the type and does nothing, as does setAuthTypeSwitches below.
     */
    override fun setBiopsyType(type: BiopsyType,) {}

    override fun setAuthTypeSwitches(map: MutableMap<AuthType, Boolean>) {}

    override fun getVersion() = "1.1.5"

}
