package com.fenretix.sdk.wepay.domain.bean

import app.biz.page.toBizCode
import com.fenretix.sdk.wepay.base.exception.ErrorCode
import com.fenretix.sdk.wepay.base.extentions.toAmount
import com.fenretix.sdk.wepay.base.extentions.toAmountValue
import com.fenretix.sdk.wepay.domain.entity.AuthSmsResultEntity
import com.fenretix.sdk.wepay.domain.entity.AuthSourceEntity
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity
import com.fenretix.sdk.wepay.domain.entity.BindListEntity
import com.fenretix.sdk.wepay.domain.entity.BindQueryResultInfoEntity
import com.fenretix.sdk.wepay.domain.entity.CaptchaEntity
import com.fenretix.sdk.wepay.domain.entity.CardEntity
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity
import com.fenretix.sdk.wepay.domain.entity.CheckPwdResultEntity
import com.fenretix.sdk.wepay.domain.entity.FaceSwitchResultInfoEntity
import com.fenretix.sdk.wepay.domain.entity.GenerateCertResultEntity
import com.fenretix.sdk.wepay.domain.entity.IdCardPicSubmitResultEntity
import com.fenretix.sdk.wepay.domain.entity.OcrResultEntity
import com.fenretix.sdk.wepay.domain.entity.OnlinePayOrderEntity
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity
import com.fenretix.sdk.wepay.domain.entity.PersonAuthEntity
import com.fenretix.sdk.wepay.domain.entity.UserInfoResultEntity
import com.fenretix.sdk.wepay.domain.entity.ValidateAndQueryInfoResultEntity
import com.fenretix.sdk.wepay.domain.entity.ValidateTokenResultEntity
import com.fenretix.sdk.wepay.domain.entity.WalletResultEntity
import com.fenretix.sdk.wepay.domain.entity.WalletSafetyEntity
import com.fenretix.sdk.wepay.domain.entity.WithholdingOrderEntity
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.toPayAuthType
import com.fenretix.sdk.wepay.net.bean.toStatus

/*
 * Entity → bean: absent strings become "", absent flags false, absent lists empty, absent nested
 * objects their Null() placeholder, and a code no enum constant names becomes the enum's fallback.
 */

/** The constant named exactly [this], else [fallback]. */
private inline fun <reified E : Enum<E>> String?.toEnum(fallback: E): E =
    enumValues<E>().firstOrNull { it.name == this } ?: fallback

private fun String?.toMerchantStatus() = toEnum(MerchantStatus.UNKNOWN)

private fun String?.toErrorCode() = toEnum(ErrorCode.UNKNOWN)

private fun String?.toCardType() = toEnum(CardType.UNKNOWN)

private fun String?.toAvailBankCardType() = toEnum(AvailBankCardType.UNKNOWN)

/** By the constant's type ("BALANCE", "BANK_CARD"); anything else is UNLIMITED. */
private fun String?.toTransferPayType() =
    TransferPayType.values().firstOrNull { it.type.isNotEmpty() && it.type == this } ?: TransferPayType.UNLIMITED

/** "true", "Y" or "1" (any case) is true. */
private fun String?.toFlag() = this != null && (equals("true", true) || equals("Y", true) || this == "1")

fun AuthUserEntity.toBean() = AuthUserBean(
    token = token.orEmpty(),
    status = status.toMerchantStatus(),
    cause = cause.orEmpty(),
    authStatus = authStatus.toMerchantStatus()
)

fun AuthSmsResultEntity.toBean() = AuthSmsResultBean(
    status = status.toMerchantStatus(),
    kaptchaId = kaptchaId.orEmpty(),
    cause = cause.orEmpty(),
    idCardNoDesc = idCardNoDesc.orEmpty(),
    nameDesc = nameDesc.orEmpty(),
    mobileDesc = mobileDesc.orEmpty()
)

fun AuthSourceEntity.toBean() = AuthSourceBean(
    status = status.toMerchantStatus(),
    cause = cause.orEmpty(),
    authItems = authItems.orEmpty()
)

fun BindCardEntity.toBean() = BindCardBean(
    cause = cause.orEmpty(),
    bindStatus = bindStatus.toMerchantStatus(),
    kaptchaId = kaptchaId.orEmpty(),
    bindCardId = bindCardId.orEmpty(),
    status = status.toMerchantStatus(),
    code = code.toErrorCode(),
    cardType = cardType.toCardType(),
    bankName = bankName.orEmpty(),
    token = token.orEmpty(),
    needRedirect = needRedirect.orEmpty(),
    bindCardRedirectUrl = bindCardRedirectUrl.orEmpty()
)

fun BindQueryResultInfoEntity.toBean() = BindQueryResultInfoBean(
    bankCardNumber = bankCardNumber.orEmpty(),
    bankName = bankName.orEmpty(),
    bindCardId = bindCardId.orEmpty(),
    bindStatus = bindStatus.orEmpty(),
    cardType = cardType.toCardType(),
    deviceNo = deviceNo.orEmpty(),
    isRoot = isRoot.orEmpty(),
    merchantId = merchantId.orEmpty(),
    name = name.orEmpty(),
    status = status.toMerchantStatus(),
    token = token.orEmpty(),
    walletId = walletId.orEmpty()
)

fun CardEntity.toBean() = CardBean(
    id = id.orEmpty(),
    bankCardNumberDesc = bankCardNumberDesc.orEmpty(),
    bankCode = bankCode.orEmpty(),
    nameDesc = nameDesc.orEmpty(),
    bankCardType = bankCardType.toCardType(),
    bankName = bankName.orEmpty(),
    bindStatus = bindStatus.orEmpty(),
    bankLogo = bankLogo.orEmpty(),
    bankLogoUrl = bankLogoUrl.orEmpty(),
    memberId = memberId.orEmpty(),
    phoneNumber = phoneNumber.orEmpty(),
    usableMessage = usableMessage.orEmpty(),
    balance = blance.orEmpty(),
    availBankCardType = availBankCardType.toAvailBankCardType(),
    createDateTime = createDateTime ?: 0L,
    active = active ?: false,
    defaultCard = defaultCard ?: false,
    isBalanceFoot = isBalanceFoot ?: false,
    isSupportCredit = isSupportCredit ?: false,
    usable = usable ?: false
)

/** Credit cards are supported when every card type is available (ALL). */
fun BindListEntity.toBean(): BindListBean {
    val availType = availBankCardType.toAvailBankCardType()
    return BindListBean(
        balance = balance.orEmpty(),
        queryStatus = queryStatus.toMerchantStatus(),
        cause = cause.orEmpty(),
        status = status.toMerchantStatus(),
        availBankCardType = availType,
        bindCards = bindCards.orEmpty().map { it.toBean() },
        supportCredit = availType == AvailBankCardType.ALL
    )
}

fun CaptchaEntity.toBean() = CaptchaBean(
    kaptchaId = kaptchaId.orEmpty(),
    status = status.toMerchantStatus(),
    cause = cause.orEmpty()
)

fun CheckPasswordEntity.toBean() = CheckPasswordBean(
    status = status.toMerchantStatus(),
    code = code.toErrorCode(),
    cause = cause.orEmpty(),
    safeStatus = safeStatus.toMerchantStatus(),
    errorCount = errorCount ?: 0
)

fun CheckPwdResultEntity.toBean() = CheckPwdResultBean(
    cause = cause.orEmpty(),
    code = code.toErrorCode(),
    errorCount = errorCount.orEmpty(),
    freezeCount = freezeCount.orEmpty(),
    merchantId = merchantId.orEmpty(),
    orderStatus = orderStatus.toMerchantStatus(),
    retryTime = retryTime.orEmpty(),
    walletId = walletId.orEmpty(),
    status = status.toMerchantStatus()
)

fun FaceSwitchResultInfoEntity.toBean() = FaceSwitchResultInfoBean(
    deviceNo = deviceNo.orEmpty(),
    faceScanSwitch = faceScanSwitch.orEmpty(),
    merchantId = merchantId.orEmpty(),
    status = status.toMerchantStatus(),
    code = code.toErrorCode(),
    cause = cause.orEmpty(),
    walletId = walletId.orEmpty()
)

fun GenerateCertResultEntity.toBean() = GenerateCertResultBean(
    deviceNo = deviceNo.orEmpty(),
    cerToken = cerToken.orEmpty(),
    pfx = pfx.orEmpty(),
    status = status.toMerchantStatus(),
    code = code.toErrorCode(),
    cause = cause.orEmpty()
)

fun IdCardPicSubmitResultEntity.toBean() = IdCardPicSubmitResultBean(
    orderStatus = orderStatus.toMerchantStatus(),
    tipsMessage = tipsMessage.orEmpty()
)

fun OcrResultEntity.toBean() = OcrResultBean(
    address = address.orEmpty(),
    bankCardNumber = bankCardNumber.orEmpty(),
    bankIdentificationNumber = bankIdentificationNumber.orEmpty(),
    bankName = bankName.orEmpty(),
    birthday = birthday.orEmpty(),
    cardName = cardName.orEmpty(),
    cardType = cardType.toCardType(),
    idCardNumber = idCardNumber.orEmpty(),
    issue = issue.orEmpty(),
    nation = nation.orEmpty(),
    orderStatus = orderStatus.toMerchantStatus(),
    cause = cause.orEmpty(),
    period = period.orEmpty(),
    sex = sex.orEmpty()
)

fun OnlinePayOrderEntity.toBean() = OnlinePayOrderBean(remark = remark.orEmpty())

fun PaymentResultEntity.toBean() = PaymentResultBean(
    status = status.toMerchantStatus(),
    code = code.toErrorCode(),
    errorMessage = errorMessage.orEmpty(),
    cause = cause.orEmpty(),
    resultStatus = resultStatus.toStatus(),
    errorCount = errorCount ?: 0
)

/** No status the SDK knows counts as not yet authenticated (NONE). */
fun PersonAuthEntity.toBean() = PersonAuthBean(
    personAuthStatus = personRzStatus.toEnum(PersonAuthStatus.NONE),
    status = status.toMerchantStatus(),
    enableFaceAuth = enableFaceAuth.toFlag()
)

internal fun UserInfoResultEntity.toBean() = UserInfoResultBean(
    deviceNo = deviceNo.orEmpty(),
    idCardNoDesc = idCardNoDesc.orEmpty(),
    idCardPicStatus = idCardPicStatus.orEmpty(),
    idCardValidity = idCardValidity.orEmpty(),
    idCardType = idCardType.toCardType(),
    isRoot = isRoot.orEmpty(),
    merchantId = merchantId.orEmpty(),
    nameDesc = nameDesc.orEmpty(),
    nationality = nationality.orEmpty(),
    status = status.toMerchantStatus(),
    version = version.orEmpty(),
    walletId = walletId.orEmpty()
)

fun WalletResultEntity.toBean() = WalletResultBean(
    walletId = walletId.orEmpty(),
    status = status.toMerchantStatus(),
    balance = balance.orEmpty(),
    cause = cause.orEmpty(),
    idCardNoDesc = idCardNoDesc.orEmpty(),
    nameDesc = nameDesc.orEmpty(),
    mobileDesc = mobileDesc.orEmpty()
)

fun WalletSafetyEntity.toBean() = WalletSafetyBean(
    faceScanSwitch = faceScanSwitch.orEmpty(),
    hasFaceScan = hasFaceScan.orEmpty()
)

fun WithholdingOrderEntity.toBean() = WithholdingOrderBean(
    feeAmount = feeAmount.orEmpty(),
    amount = amount.orEmpty(),
    arrivalAmount = arrivalAmount.orEmpty()
)

/** A pay auth type the SDK does not know falls back to the wallet's default validation type. */
internal fun ValidateAndQueryInfoResultEntity.toBean() = ValidateAndQueryInfoResultBean(
    paymentModel = paymentModel.toTransferPayType(),
    availBankCardType = availBankCardType.toAvailBankCardType(),
    remark = remark.orEmpty(),
    status = status.toMerchantStatus(),
    tokenStatus = tokenStatus.orEmpty(),
    cause = cause.orEmpty(),
    businessType = businessType.orEmpty().toBizCode(),
    requestId = requestId.orEmpty(),
    amount = amount.orEmpty(),
    walletId = walletId.orEmpty(),
    payAuthType = payAuthType.toPayAuthType(WalletPay.currentDefaultValidatePasswordType),
    hasPassword = hasPassword ?: false,
    authItems = authItems.orEmpty(),
    bindCards = bindCards.orEmpty().map { it.toBean() },
    onlinePayOrder = onlinePayOrder?.toBean() ?: OnlinePayOrderBean.Null(),
    appPayOrder = appPayOrder?.toBean() ?: OnlinePayOrderBean.Null(),
    withholdingOrder = withholdingOrder?.toBean() ?: WithholdingOrderBean.Null(),
    wallet = wallet?.toBean() ?: WalletResultBean.Null(),
    walletSafety = walletSafety?.toBean() ?: WalletSafetyBean.Null()
)

fun ValidateTokenResultEntity.toBean() = ValidateTokenResultBean(
    remark = remark.orEmpty(),
    status = status.toMerchantStatus(),
    tokenStatus = tokenStatus.orEmpty(),
    cause = cause.orEmpty(),
    businessType = businessType.orEmpty().toBizCode(),
    requestId = requestId.orEmpty(),
    amount = amount.orEmpty(),
    walletId = walletId.orEmpty(),
    businessUrl = businessUrl.orEmpty(),
    openId = openId.orEmpty(),
    hasPassword = hasPassword ?: false,
    authItems = authItems.orEmpty()
)

/** A balance card shows [balance]; any other card is returned as it is. */
fun CardBean.copyBeanByBalanceType(balance: String): CardBean =
    if (bankCardType == CardType.BALANCE) copy(balance = balance) else this

/** The payment amount (cents) as yuan with two decimals. */
internal fun ValidateAndQueryInfoResultBean.toAmountValue(): String = amount.toAmountValue()

/** The wallet balance (cents) for display, in yuan. */
internal fun ValidateAndQueryInfoResultBean.toBalance(): String = wallet.balance.toAmount()

/** The wallet balance (cents) as a yuan value. */
internal fun ValidateAndQueryInfoResultBean.toBalanceValue(): String = wallet.balance.toAmountValue()

/** The withholding fee in cents; none gives 0.0. */
internal fun ValidateAndQueryInfoResultBean.toFeeAmount(): Double = withholdingOrder.feeAmount.toDoubleOrNull() ?: 0.0
