/*
 * Declares the public entry points of the payment SDK: key reset, debug switch, certificate
 * deletion, starting an authentication flow, version and keyboard setting. Its Config companion
 * holds process-wide settings and three activity lists. getActivityClasses in WePaySdkApiImpl
 * merges those lists, putting direct class references first and then the class names it resolves
 * at runtime. The two deprecated setters do nothing in WePaySdkApiImpl.
 */
package app.biz.page

import android.app.Activity
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionActivity
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity
import com.fenretix.sdk.wepay.features.validate.ValidatePasswordActivity
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.BiopsyType
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessActivity
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessDialog
import com.fenretix.sdk.wepay.ui.activity.AddBankCardActivity
import com.fenretix.sdk.wepay.ui.activity.AuthImageSourceActivity
import com.fenretix.sdk.wepay.ui.activity.AuthenticationActivity
import com.fenretix.sdk.wepay.ui.activity.AuthenticationPhoneActivity
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.BindCardWebActivity
import com.fenretix.sdk.wepay.ui.activity.CameraActivity
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.activity.H5Activity
import com.fenretix.sdk.wepay.ui.activity.ResultActivity
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardActivity
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardResultActivity
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity
import kotlin.properties.Delegates

interface WePaySdkApi {

    /**
     * In WePaySdkApiImpl this blanks requestId, merchantId, walletId and privateKey in KeyMeta.
     * PaymentRequestRunner then returns a Failure for every call until they are set again.
     */
    fun clearKeyMeta()

    /**
     * Writes a process-wide flag, so it affects every user of the SDK, not one instance.
     */
    fun setDebugEnabled(debugEnabled: Boolean)

    /**
     * Returns activityClasses plus whichever named classes load. Names that do not resolve are
     * dropped, so the list can be shorter than the three lists together.
     */
    fun getActivityClasses(): List<Class<*>>

    /**
     * The returned map comes straight from KeyMeta.deleteKeyFile for that wallet id.
     */
    fun deleteCert(walletId: String): Map<String, Any?>

    /**
     * bizCode is translated one-to-one into the FenretixBizCode of the same name.
     */
    fun startAuthentication(
        merchantId: String, walletId: String, token: String, bizCode: AuthType, requestId: String
    )


    fun getVersion(): String


    /**
     * Stored in Config.useRandomKeyboard, shared across the process.
     */
    fun setUseRandomKeyboard(useRandomKeyboard: Boolean)

    /**
     * **目前暂不提供该功能**
     */
    @Deprecated("目前暂不提供该功能")
    fun setAuthTypeSwitches(map: MutableMap<AuthType, Boolean>)

    /**
     * **活体设置目前仅支持静态活体**
     */
    @Deprecated("活体设置目前仅支持静态活体")
    fun setBiopsyType(type: BiopsyType)

    companion object Config {
        // vetoable with a handler that always returns true accepts every assignment, so this
        // behaves as a plain var starting at false.
        var useRandomKeyboard: Boolean by Delegates.vetoable(false) { _, _, _ -> true }

        // Kept as strings and loaded with Class.forName, so these activities need not be on the
        // classpath; missing ones are skipped with a warning.
        val integrationActivityNames: ArrayList<String> = arrayListOf(
            "com.welmebex.sdk.integrations.ui.activity.IntegrationVerifyActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationResultActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationRedDetailsActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationTransDetailActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationTransRecordActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationHomeActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationWithDrawActivity",
            "com.welmebex.sdk.integrations.ui.activity.IntegrationRechargeActivity",

        )

        // Resolved at runtime the same way as integrationActivityNames.
        val serviceActivityNames: ArrayList<String> = arrayListOf(
            "com.welmebex.service.sdk.ui.activity.ServicesWebActivity"
        )

        // Referenced directly, so each class must be present at compile time; getActivityClasses
        // lists these first.
        val activityClasses: ArrayList<Class<out Activity>> = arrayListOf(
            BankCardActivity::class.java,
            CertificateActivity::class.java,
            AuthenticationActivity::class.java,
            SettingActivity::class.java,
            SetPwdActivity::class.java,
            FindPasswordActivity::class.java,
            CheckPwdActivity::class.java,
            AddBankCardActivity::class.java,
            AuthenticationPhoneActivity::class.java,
            H5Activity::class.java,
            ResultActivity::class.java,
            FaceActivity::class.java,
            WbxSilentLivenessActivity::class.java,
            WbxSilentLivenessDialog::class.java,
            BindCardWebActivity::class.java,
            UploadIdCardActivity::class.java,
            UploadIdCardResultActivity::class.java,
            UserInfoActivity::class.java,
            CameraActivity::class.java,
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java,
            ValidatePasswordActivity::class.java,
            FenretixPermissionActivity::class.java,
            AuthImageSourceActivity::class.java,
        )

    }

}
