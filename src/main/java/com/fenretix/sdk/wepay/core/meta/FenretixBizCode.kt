/*
 * Maps each business flow the SDK can run to a string key, the BaseBizService subclass that
 * carries it out, a Chinese title, and the UI activity classes the flow may show. The enum is
 * Parcelable, so a code can be put into an Intent or Bundle passed between those activities. The
 * six payment flows (recharge, transfer, withdraw, red packet, order pay and app pay) all list the
 * same three payment activities. VALUE_ADDED, AUTO_CHECK_CER, SKIP and UNKNOWN declare no
 * activities and keep the empty default array. isCashCounterBiz returns true for exactly those six
 * payment flows.
 */
package com.fenretix.sdk.wepay.core.meta

import android.os.Parcelable

import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.biz.kernel.access.AccessSafetyOpenFaceBizService
import com.fenretix.sdk.wepay.core.biz.kernel.auth.AuthPersonBizService
import com.fenretix.sdk.wepay.core.biz.kernel.cer.AutoCheckCerBizService
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity
import com.fenretix.sdk.wepay.features.validate.ValidatePasswordActivity
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.ui.activity.AddBankCardActivity
import com.fenretix.sdk.wepay.ui.activity.AuthenticationActivity
import com.fenretix.sdk.wepay.ui.activity.AuthenticationPhoneActivity
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.activity.ResultActivity
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardActivity
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardResultActivity
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity

import kotlinx.android.parcel.Parcelize

import app.biz.page.AddBankCardService
import app.biz.page.AppPayBizService
import app.biz.page.AuthenticationBizService
import app.biz.page.BankCardListService
import app.biz.page.CertificateBizService
import app.biz.page.CheckPwdBizService
import app.biz.page.FindPasswordBizService
import app.biz.page.ForwardBizService
import app.biz.page.ManualCheckCerBizService
import app.biz.page.OrderPayBizService
import app.biz.page.ProcessorBizService
import app.biz.page.RechargeBizService
import app.biz.page.RedPacketBizService
import app.biz.page.ResultPageService
import app.biz.page.SettingPageService
import app.biz.page.SetPasswordBizService
import app.biz.page.SmsAuthBizService
import app.biz.page.SuccessBizService
import app.biz.page.TransferBizService
import app.biz.page.UploadIdCardBizService
import app.biz.page.UserInfoBizService
import app.biz.page.ValidatePasswordBizService
import app.biz.page.WithdrawBizService

/**
 * Keys usually equal the constant name, but not always: SETUP_PAY_PASSWORD uses
 * "FIRSTSET_PASSWORD" and CHECK_SAFE_SCAN_FACE uses "ACCESS_SAFETY_OPEN_FACE", so a lookup by key
 * must compare key, not name(). Activities and titles are shared between codes.
 * CertificateActivity serves both VERIFY_CERT and MANUAL_CHECK_CER, and FaceActivity serves both
 * CHECK_SAFE_SCAN_FACE and AUTH_PERSON. VALIDATE_PASSWORD and CHECK_PASSWORD both carry the title
 * "确认密码". So neither an activity class nor a title identifies one code on its own.
 */
@Parcelize
enum class FenretixBizCode(
    val key: String,
    val serviceCls: Class<out BaseBizService>,
    val titleLabel: String,
    val clazzs: Array<Class<out UI>> = emptyArray()
) : Parcelable {

    /**
     * 充值
     */
    RECHARGE(
        key = "RECHARGE", RechargeBizService::class.java, titleLabel = "充值",
        clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java
        )
    ),

    /**
     * 转账
     */
    TRANSFER(
        key = "TRANSFER", TransferBizService::class.java, titleLabel = "转账"
        , clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java
        )
    ),

    /**
     * 提现
     */
    WITHHOLDING(
        key = "WITHHOLDING", WithdrawBizService::class.java, titleLabel = "提现",
        clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java
        )
    ),

    /**
     * 红包
     */
    REDPACKET(
        key = "REDPACKET", RedPacketBizService::class.java, titleLabel = "发红包",
        clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java
        )
    ),

    /**
     * 订单支付
     */
    ONLINEPAY(
        key = "ONLINEPAY", OrderPayBizService::class.java, titleLabel = "订单支付",
        clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java,
        )
    ),

    /**
     * 服务号支付
     */
    APP_PAY(
        key = "APP_PAY", AppPayBizService::class.java, titleLabel = "服务号支付",
        clazzs = arrayOf(
            ForcePasswordPaymentActivity::class.java,
            ForceScanFacePaymentActivity::class.java,
            OptionalPaymentActivity::class.java
        )
    ),

    /**
     * 验证安装证书
     */
    VERIFY_CERT(
        key = "VERIFY_CERT", CertificateBizService::class.java, titleLabel = "安装数字证书",
        clazzs = arrayOf(CertificateActivity::class.java)
    ),

    /**
     * 设置支付密码
     */
    SETUP_PAY_PASSWORD(
        key = "FIRSTSET_PASSWORD", SetPasswordBizService::class.java, titleLabel = "设置支付密码",
        clazzs = arrayOf(SetPwdActivity::class.java)
    ),

    /**
     * 安全设置
     */
    ACCESS_SAFETY(
        key = "ACCESS_SAFETY", SettingPageService::class.java, titleLabel = "安全设置",
        clazzs = arrayOf(SettingActivity::class.java)
    ),

    /**
     * 绑卡管理
     */
    ACCESS_CARDlIST(
        key = "ACCESS_CARDlIST", BankCardListService::class.java, titleLabel = "绑卡管理",
        clazzs = arrayOf(BankCardActivity::class.java)
    ),

    /**
     * 安全人脸校验
     */
    CHECK_SAFE_SCAN_FACE(
        key = "ACCESS_SAFETY_OPEN_FACE", AccessSafetyOpenFaceBizService::class.java, titleLabel = "安全人脸校验",
        clazzs = arrayOf(FaceActivity::class.java)
    ),

    /**
     * 增值服务
     */
    VALUE_ADDED(
        key = "VALUE_ADDED", ForwardBizService::class.java, titleLabel = "增值服务"
    ),

    /**
     * 确认密码
     */
    VALIDATE_PASSWORD(
        key = "VALIDATE_PASSWORD", ValidatePasswordBizService::class.java, titleLabel = "确认密码",
        clazzs = arrayOf(ValidatePasswordActivity::class.java)
    ),

    /**
     * 手动检查证书
     */
    MANUAL_CHECK_CER(
        key = "MANUAL_CHECK_CER", ManualCheckCerBizService::class.java, titleLabel = "手动下载证书",
        clazzs = arrayOf(CertificateActivity::class.java)
    ),

    /**
     * 自动检查证书
     */
    AUTO_CHECK_CER(
        key = "AUTO_CHECK_CER", AutoCheckCerBizService::class.java, titleLabel = "自动下载证书"
    ),

    /**
     * 身份验证
     */
    AUTH_USER(
        key = "AUTH_USER", AuthenticationBizService::class.java, titleLabel = "身份验证",
        clazzs = arrayOf(AuthenticationActivity::class.java)
    ),

    /**
     * 活体检测
     */
    AUTH_PERSON(
        key = "AUTH_PERSON", AuthPersonBizService::class.java, titleLabel = "活体验证",
        clazzs = arrayOf(FaceActivity::class.java)
    ),

    /**
     * 上传身份证图片
     */
    AUTH_IDCARD_PIC(
        key = "AUTH_IDCARD_PIC", UploadIdCardBizService::class.java, titleLabel = "上传身份证",
        clazzs = arrayOf(
            UploadIdCardActivity::class.java,
            UploadIdCardResultActivity::class.java
        )
    ),

    /**
     * 验证密码
     */
    CHECK_PASSWORD(
        key = "CHECK_PASSWORD", CheckPwdBizService::class.java, titleLabel = "确认密码",
        clazzs = arrayOf(CheckPwdActivity::class.java)
    ),

    /**
     * 绑卡
     */
    ADD_BANK_CARD(
        key = "ADD_BANK_CARD", AddBankCardService::class.java, titleLabel = "添加银行卡",
        clazzs = arrayOf(AddBankCardActivity::class.java)
    ),

    /**
     * 验证手机号
     */
    CHECK_SMS(
        key = "CHECK_SMS", SmsAuthBizService::class.java, titleLabel = "验证手机号",
        clazzs = arrayOf(AuthenticationPhoneActivity::class.java)
    ),

    /**
     * 找回支付密码
     */
    FIND_PAY_PASSWORD(
        key = "FIND_PAY_PASSWORD", FindPasswordBizService::class.java, titleLabel = "找回支付密码",
        clazzs = arrayOf(FindPasswordActivity::class.java)
    ),


    /**
     * 访问业务结果页面
     */
    ACCESS_EVOKE_RESULT(
        key = "ACCESS_EVOKE_RESULT", ResultPageService::class.java, titleLabel = "访问业务结果",
        clazzs = arrayOf(ResultActivity::class.java)
    ),

    /**
     * 用户信息
     */
    USER_INFO(
        key = "USER_INFO", UserInfoBizService::class.java, titleLabel = "用户信息",
        clazzs = arrayOf(UserInfoActivity::class.java)
    ),

    /**
     * 跳过
     */
    SKIP(
        key = "SKIP", SuccessBizService::class.java, titleLabel = "跳过"
    ),

    /**
     * 未知业务
     */
    UNKNOWN(
        key = String.empty(), ProcessorBizService::class.java, titleLabel = "未知业务"
    );

    /**
     * 收银台业务: their results reach the host through the payment result listener.
     */
    fun isCashCounterBiz(): Boolean =
        this == RECHARGE || this == TRANSFER || this == WITHHOLDING || this == REDPACKET || this == ONLINEPAY || this == APP_PAY
}
