/*
 * Sends payment gateway requests behind one key check, requireKeysAndInvoke, which reads KeyMeta
 * before any request runs. Most methods build a request object from the runner and their
 * parameter, then invoke it against the gateway service. Results come back as Either, and a
 * missing key gives a Failure on the Left instead of a thrown error. The runner holds two pieces
 * of state. The calls list is passed to apiHandler.execute, is reachable by each request object
 * through the runner, and is walked by cancelAll. bindCardId is set by bindCardSubmit and read by
 * bindCardConfirm, so a confirm must follow a successful submit on the same runner.
 */
package app.biz.page

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.AllCardList
import com.fenretix.sdk.wepay.domain.bean.ValidatePassword
import com.fenretix.sdk.wepay.domain.bean.CheckPwdResultBean
import com.fenretix.sdk.wepay.domain.bean.SetTradePasswordRequest
import com.fenretix.sdk.wepay.domain.bean.PayPassWordValidOriginal
import com.fenretix.sdk.wepay.domain.bean.PayPassWordForForgetPassword
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmit
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmitResultBean
import com.fenretix.sdk.wepay.domain.bean.UserInfoRequest
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean
import com.fenretix.sdk.wepay.net.api.ValidateForMerchantRequest
import com.fenretix.sdk.wepay.net.api.GetAllBankCardsCall
import com.fenretix.sdk.wepay.net.api.SetTradePasswordAction
import com.fenretix.sdk.wepay.net.api.SetPayPassWordValidOriginalAction
import com.fenretix.sdk.wepay.net.api.SetPayPassWordForForgetPasswordAction
import com.fenretix.sdk.wepay.net.api.IdCardPicSubmitRequest
import com.fenretix.sdk.wepay.net.api.RealNameInfoRequest
import com.fenretix.sdk.wepay.domain.bean.FaceSwitch
import com.fenretix.sdk.wepay.domain.bean.FaceSwitchResultInfoBean
import com.fenretix.sdk.wepay.net.api.FaceScanConfigCloseCall
import com.fenretix.sdk.wepay.net.api.FaceScanConfigOpenCall
import com.fenretix.sdk.wepay.domain.bean.AuthPerson
import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.bean.AuthenticationIdNum
import com.fenretix.sdk.wepay.domain.bean.AuthenticationModel
import com.fenretix.sdk.wepay.domain.bean.AutoGenerateCertBySecretKey
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.domain.bean.BindCardConfirm
import com.fenretix.sdk.wepay.domain.bean.BindCardSubmit
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.domain.bean.BindSendSms
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.CheckTradePasswordRequest
import com.fenretix.sdk.wepay.domain.bean.DeleteCardRequest
import com.fenretix.sdk.wepay.domain.bean.GenerateCert
import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.domain.bean.OcrIdentify
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean
import com.fenretix.sdk.wepay.domain.bean.PaymentReq
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.PersonAuthBean
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean
import com.fenretix.sdk.wepay.domain.bean.ValidateToken
import com.fenretix.sdk.wepay.net.api.AuthBindCardPhoneSmsCall
import com.fenretix.sdk.wepay.net.api.AuthPersonCall
import com.fenretix.sdk.wepay.net.api.AuthSingleIdCardNoCall
import com.fenretix.sdk.wepay.net.api.AuthSmsCall
import com.fenretix.sdk.wepay.net.api.AuthUserCall
import com.fenretix.sdk.wepay.net.api.BindCardConfirmCall
import com.fenretix.sdk.wepay.net.api.BindCardSubmitCall
import com.fenretix.sdk.wepay.net.api.CheckTradePasswordCall
import com.fenretix.sdk.wepay.net.api.DepositCall
import com.fenretix.sdk.wepay.net.api.GenerateCertBySecretKeyCall
import com.fenretix.sdk.wepay.net.api.GenerateCertCall
import com.fenretix.sdk.wepay.net.api.OcrIdentifyRequest
import com.fenretix.sdk.wepay.net.api.OnAppPayConfirmRequest
import com.fenretix.sdk.wepay.net.api.OnlinePayConfirmRequest
import com.fenretix.sdk.wepay.net.api.QueryPaymentModelListRequest
import com.fenretix.sdk.wepay.net.api.QueryPersonAuthStatusMapper
import com.fenretix.sdk.wepay.net.api.RedEnvelopeRequest
import com.fenretix.sdk.wepay.net.api.SendBindCardPhoneSmsAction
import com.fenretix.sdk.wepay.net.api.TransferAction
import com.fenretix.sdk.wepay.net.api.UnbindAction
import com.fenretix.sdk.wepay.net.api.ValidateAndQueryInfoAction
import com.fenretix.sdk.wepay.net.api.WithdrawRequest
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

class PaymentRequestRunner {
    /**
     * Retrofit calls that cancelAll cancels; it is internal, so the request objects, which receive
     * the runner, can reach it.
     */
    internal val calls = mutableListOf<Call<*>>()
    /**
     * Refers to the APIHandler singleton, so every runner shares the same handler instead of
     * holding its own.
     */
    internal val apiHandler = APIHandler

    /**
     * The card id of the last accepted bindCardSubmit, which bindCardConfirm confirms.
     */
    private var bindCardId: String? = null

    /**
     * Unlike the other methods, this runs the gateway's own queryPersonAuthStatus call through
     * apiHandler.execute, passing calls along, and then maps the raw response to PersonAuthBean
     * with QueryPersonAuthStatusMapper; the default IsEncryption() lets callers omit the
     * parameter.
     */
    fun queryPersonAuthStatus(param: IsEncryption = IsEncryption()): Either<Failure, PersonAuthBean> =
        requireKeysAndInvoke { apiHandler.execute(this.queryPersonAuthStatus(param), calls) flatMap QueryPersonAuthStatusMapper }

    // The certificate calls run before any private key exists, so they skip that check.

    fun authSms(param: IsEncryption): Either<Failure, AuthSmsResultBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { AuthSmsCall(this@PaymentRequestRunner, param)(this) }

    /**
     * The wrappers from here on share one shape: the request object gets the runner and the
     * parameter, and (this) invokes it with the WePayGatewayService that requireKeysAndInvoke
     * supplies as the lambda's receiver.
     */
    fun authUser(param: AuthenticationModel): Either<Failure, AuthUserBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { AuthUserCall(this@PaymentRequestRunner, param)(this) }

    fun generateCert(param: GenerateCert): Either<Failure, GenerateCertResultBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { GenerateCertCall(this@PaymentRequestRunner, param)(this) }

    fun generateCertBySecretKey(param: AutoGenerateCertBySecretKey): Either<Failure, GenerateCertResultBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { GenerateCertBySecretKeyCall(this@PaymentRequestRunner, param)(this) }

    /**
     * OCR also skips the private key check, though it is not a certificate call; wallet id and
     * merchant id are still required.
     */
    fun ocrIdentify(param: OcrIdentify): Either<Failure, OcrResultBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { OcrIdentifyRequest(this@PaymentRequestRunner, param)(this) }

    /**
     * Internal, so only code in this module can validate a token through it; unlike the
     * certificate calls it needs the private key.
     */
    internal fun validateAndQueryInfo(param: ValidateToken): Either<Failure, ValidateAndQueryInfoResultBean> =
        requireKeysAndInvoke { ValidateAndQueryInfoAction(this@PaymentRequestRunner, param)(this) }

    /**
     * Needs all three keys and returns the same BindListBean type as getAllBankCards.
     */
    fun queryPaymentModelList(param: AllCardList): Either<Failure, BindListBean> =
        requireKeysAndInvoke { QueryPaymentModelListRequest(this@PaymentRequestRunner, param)(this) }

    fun checkTradePassword(param: CheckTradePasswordRequest): Either<Failure, CheckPasswordBean> =
        requireKeysAndInvoke { CheckTradePasswordCall(this@PaymentRequestRunner, param)(this) }

    fun authSingleIdCardNo(param: AuthenticationIdNum): Either<Failure, AuthUserBean> =
        requireKeysAndInvoke { AuthSingleIdCardNoCall(this@PaymentRequestRunner, param)(this) }

    fun authPerson(param: AuthPerson): Either<Failure, AuthUserBean> =
        requireKeysAndInvoke { AuthPersonCall(this@PaymentRequestRunner, param)(this) }

    fun validateForMerchant(param: ValidatePassword): Either<Failure, CheckPwdResultBean> =
        requireKeysAndInvoke { ValidateForMerchantRequest(this@PaymentRequestRunner, param)(this) }

    fun getAllBankCards(param: IsEncryption): Either<Failure, BindListBean> =
        requireKeysAndInvoke { GetAllBankCardsCall(this@PaymentRequestRunner, param)(this) }

    fun setTradePassword(param: SetTradePasswordRequest): Either<Failure, CheckPasswordBean> =
        requireKeysAndInvoke { SetTradePasswordAction(this@PaymentRequestRunner, param)(this) }

    fun setPayPassWordValidOriginal(param: PayPassWordValidOriginal): Either<Failure, CheckPasswordBean> =
        requireKeysAndInvoke { SetPayPassWordValidOriginalAction(this@PaymentRequestRunner, param)(this) }

    fun setPayPassWordForForgetPassword(param: PayPassWordForForgetPassword): Either<Failure, CheckPasswordBean> =
        requireKeysAndInvoke { SetPayPassWordForForgetPasswordAction(this@PaymentRequestRunner, param)(this) }

    /**
     * Like the certificate calls, an ID card picture may be sent before any private key is held;
     * wallet id and merchant id are still checked.
     */
    fun idCardPicSubmit(param: IdCardPicSubmit): Either<Failure, IdCardPicSubmitResultBean> =
        requireKeysAndInvoke(skipPrivateKeyCheck = true) { IdCardPicSubmitRequest(this@PaymentRequestRunner, param)(this) }

    /**
     * Internal like validateAndQueryInfo, and it needs the private key.
     */
    internal fun realNameInfo(param: UserInfoRequest): Either<Failure, UserInfoResultBean> =
        requireKeysAndInvoke { RealNameInfoRequest(this@PaymentRequestRunner, param)(this) }

    fun faceScanConfigOpen(param: FaceSwitch): Either<Failure, FaceSwitchResultInfoBean> =
        requireKeysAndInvoke { FaceScanConfigOpenCall(this@PaymentRequestRunner, param)(this) }

    fun faceScanConfigClose(param: FaceSwitch): Either<Failure, FaceSwitchResultInfoBean> =
        requireKeysAndInvoke { FaceScanConfigCloseCall(this@PaymentRequestRunner, param)(this) }

    /**
     * Does not touch bindCardId, even when the unbound card is the one last submitted.
     */
    fun unbind(param: DeleteCardRequest): Either<Failure, BindCardBean> =
        requireKeysAndInvoke { UnbindAction(this@PaymentRequestRunner, param)(this) }

    fun sendBindCardPhoneSms(param: BindSendSms): Either<Failure, CaptchaBean> =
        requireKeysAndInvoke { SendBindCardPhoneSmsAction(this@PaymentRequestRunner, param)(this) }

    fun authBindCardPhoneSms(param: BindSendSms): Either<Failure, AuthUserBean> =
        requireKeysAndInvoke { AuthBindCardPhoneSmsCall(this@PaymentRequestRunner, param)(this) }

    /**
     * On success the returned card id is kept for bindCardConfirm. A blank id leaves any earlier
     * id in place, and a Left changes nothing.
     */
    fun bindCardSubmit(param: BindCardSubmit): Either<Failure, BindCardBean> =
        requireKeysAndInvoke { BindCardSubmitCall(this@PaymentRequestRunner, param)(this) }
            .onSuccess { if (it.bindCardId.isNotBlank()) bindCardId = it.bindCardId }

    /**
     * Confirms the card of the last bindCardSubmit with the SMS code, the card's validity period
     * "MM/YY" and its security code.
     */
    fun bindCardConfirm(smsCode: String, validityPeriod: String, securityCode: String): Either<Failure, BindCardBean> {
        // Example: "12/27" splits to ["12", "27"], giving month "12" and year "27". Without a
        // slash, as in "1227", the list has one element, so the month gets the whole string and
        // the year falls back to "".
        val period = validityPeriod.split("/")
        // bindCardId is whatever the last successful submit stored, and it is still null if none
        // succeeded on this runner.
        val param = BindCardConfirm(
            bindCardId = bindCardId,
            kaptchaCode = smsCode,
            bankCardExpireYear = period.getOrElse(1) { "" },
            bankCardExpireMonth = period[0],
            bankCardCvv = securityCode,
            businessType = FenretixBizCode.ADD_BANK_CARD.name
        )
        // The SMS code and card data are sent only if all three key checks pass.
        return requireKeysAndInvoke { BindCardConfirmCall(this@PaymentRequestRunner, param)(this) }
    }

    /**
     * deposit, transfer, withdraw, redEnvelope, onlinePayConfirm and onAppPayConfirm all take a
     * PaymentReq and differ only in the request object they run; each needs all three keys.
     */
    fun deposit(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { DepositCall(this@PaymentRequestRunner, param)(this) }

    fun transfer(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { TransferAction(this@PaymentRequestRunner, param)(this) }

    fun withdraw(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { WithdrawRequest(this@PaymentRequestRunner, param)(this) }

    fun redEnvelope(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { RedEnvelopeRequest(this@PaymentRequestRunner, param)(this) }

    fun onlinePayConfirm(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { OnlinePayConfirmRequest(this@PaymentRequestRunner, param)(this) }

    fun onAppPayConfirm(param: PaymentReq): Either<Failure, PaymentResultBean> =
        requireKeysAndInvoke { OnAppPayConfirmRequest(this@PaymentRequestRunner, param)(this) }

    /**
     * Checks private key (skipped when skipPrivateKeyCheck is true), then wallet id, then merchant id.
     * The first blank one returns Left and the callback never runs.
     */
    private fun <T> requireKeysAndInvoke(
            skipPrivateKeyCheck: Boolean = false,
            callback: WePayGatewayService.() -> Either<Failure, T>
    ): Either<Failure, T> = when {
        (!skipPrivateKeyCheck && KeyMeta.privateKey.isBlank())->
            Either.Left(Failure.NotFoundPrivateKeyError())
        // Example: with privateKey set and both walletId and merchantId blank, the result is
        // NotFoundWalletIdError, because the merchant id is never reached.
        KeyMeta.walletId.isBlank() ->
            Either.Left(Failure.NotFoundWalletIdError())
        // Only when all checks pass does the callback run, with FenretixContextHelper.apiService
        // as its receiver. That service must be non-null by then, or the !! throws a
        // NullPointerException.
        KeyMeta.merchantId.isBlank() ->
            Either.Left(Failure.NotFoundMerchantIdError())

        else -> callback.invoke(FenretixContextHelper.apiService!!)
    }

    /**
     * Cancels each call in calls that is not already cancelled. The list itself is not emptied
     * here, so finished and cancelled calls stay in it.
     */
    fun cancelAll() {
        calls.forEach {
            if (it.isCanceled.not()) {
                it.cancel()
            }
        }
    }
}
