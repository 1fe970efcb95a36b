package app.biz.page

import com.fenretix.sdk.wepay.domain.entity.AuthSmsResultEntity
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity
import com.fenretix.sdk.wepay.domain.entity.BindListEntity
import com.fenretix.sdk.wepay.domain.entity.BindQueryResultInfoEntity
import com.fenretix.sdk.wepay.domain.entity.CaptchaEntity
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity
import com.fenretix.sdk.wepay.domain.entity.CheckPwdResultEntity
import com.fenretix.sdk.wepay.domain.entity.FaceSwitchResultInfoEntity
import com.fenretix.sdk.wepay.domain.entity.GenerateCertResultEntity
import com.fenretix.sdk.wepay.domain.entity.IdCardPicSubmitResultEntity
import com.fenretix.sdk.wepay.domain.entity.OcrResultEntity
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity
import com.fenretix.sdk.wepay.domain.entity.PersonAuthEntity
import com.fenretix.sdk.wepay.domain.entity.UserInfoResultEntity
import com.fenretix.sdk.wepay.domain.entity.ValidateAndQueryInfoResultEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The wallet gateway. Every call posts its request bean as the JSON body (encrypted and signed by
 * RequestEncryptInterceptor) to `wallet/<method name>` below the environment's base URL.
 */
interface WePayGatewayService {
    @POST("wallet/authBindCardPhoneSms")
    fun authBindCardPhoneSms(@Body param: Any): Call<AuthUserEntity>

    @POST("wallet/authPerson")
    fun authPerson(@Body param: Any): Call<AuthUserEntity>

    @POST("wallet/authSingleIdCardNo")
    fun authSingleIdCardNo(@Body param: Any): Call<AuthUserEntity>

    @POST("wallet/authSms")
    fun authSms(@Body param: Any): Call<AuthSmsResultEntity>

    @POST("wallet/authUser")
    fun authUser(@Body param: Any): Call<AuthUserEntity>

    @POST("wallet/bindCardConfirm")
    fun bindCardConfirm(@Body param: Any): Call<BindCardEntity>

    @POST("wallet/bindCardSubmit")
    fun bindCardSubmit(@Body param: Any): Call<BindCardEntity>

    @POST("wallet/bindQueryResult")
    fun bindQueryResult(@Body param: Any): Call<BindQueryResultInfoEntity>

    @POST("wallet/checkTradePassword")
    fun checkTradePassword(@Body param: Any): Call<CheckPasswordEntity>

    @POST("wallet/deposit")
    fun deposit(@Body param: Any): Call<PaymentResultEntity>

    @POST("wallet/faceScanConfigClose")
    fun faceScanConfigClose(@Body param: Any): Call<FaceSwitchResultInfoEntity>

    @POST("wallet/faceScanConfigOpen")
    fun faceScanConfigOpen(@Body param: Any): Call<FaceSwitchResultInfoEntity>

    @POST("wallet/generateCert")
    fun generateCert(@Body param: Any): Call<GenerateCertResultEntity>

    @POST("wallet/generateCertBySecretKey")
    fun generateCertBySecretKey(@Body param: Any): Call<GenerateCertResultEntity>

    @POST("wallet/getAllBankCards")
    fun getAllBankCards(@Body param: Any): Call<BindListEntity>

    @POST("wallet/idCardPicSubmit")
    fun idCardPicSubmit(@Body param: Any): Call<IdCardPicSubmitResultEntity>

    @POST("wallet/ocrIdentify")
    fun ocrIdentify(@Body param: Any): Call<OcrResultEntity>

    @POST("wallet/onAppPayConfirm")
    fun onAppPayConfirm(@Body param: Any): Call<PaymentResultEntity>

    @POST("wallet/onlinePayConfirm")
    fun onlinePayConfirm(@Body param: Any): Call<PaymentResultEntity>

    @POST("wallet/queryPaymentModelList")
    fun queryPaymentModelList(@Body param: Any): Call<BindListEntity>

    @POST("wallet/queryPersonAuthStatus")
    fun queryPersonAuthStatus(@Body param: Any): Call<PersonAuthEntity>

    @POST("wallet/realNameInfo")
    fun realNameInfo(@Body param: Any): Call<UserInfoResultEntity>

    @POST("wallet/redEnvelope")
    fun redEnvelope(@Body param: Any): Call<PaymentResultEntity>

    @POST("wallet/sendBindCardPhoneSms")
    fun sendBindCardPhoneSms(@Body param: Any): Call<CaptchaEntity>

    @POST("wallet/sendCaptcha")
    fun sendCaptcha(@Body param: Any): Call<CaptchaEntity>

    @POST("wallet/setPayPassWordForForgetPassword")
    fun setPayPassWordForForgetPassword(@Body param: Any): Call<CheckPasswordEntity>

    @POST("wallet/setPayPassWordValidOriginal")
    fun setPayPassWordValidOriginal(@Body param: Any): Call<CheckPasswordEntity>

    @POST("wallet/setTradePassword")
    fun setTradePassword(@Body param: Any): Call<CheckPasswordEntity>

    @POST("wallet/transfer")
    fun transfer(@Body param: Any): Call<PaymentResultEntity>

    @POST("wallet/unbind")
    fun unbind(@Body param: Any): Call<BindCardEntity>

    @POST("wallet/validateAndQueryInfo")
    fun validateAndQueryInfo(@Body param: Any): Call<ValidateAndQueryInfoResultEntity>

    @POST("wallet/validateForMerchant")
    fun validateForMerchant(@Body param: Any): Call<CheckPwdResultEntity>

    @POST("wallet/withdraw")
    fun withdraw(@Body param: Any): Call<PaymentResultEntity>
}
