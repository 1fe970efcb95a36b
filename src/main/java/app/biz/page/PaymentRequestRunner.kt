package app.biz.page

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

/**
 * Starts service calls only once the key metadata is present. The calls list is passed to every
 * apiHandler.execute so that cancelAll can reach the calls.
 */
class PaymentRequestRunner {
    private val calls = mutableListOf<Call<*>>()
    private val apiHandler = APIHandler

    fun <T> queryPersonAuthStatus(param: IsEncryption = IsEncryption()): Either<Failure, T> =
        requireKeysAndInvoke { apiHandler.execute(this.queryPersonAuthStatus(param), calls) }

    /**
     * Checks private key (skipped when isUploadIdCard is true), then wallet id, then merchant id.
     * The first blank one returns Left and the callback never runs.
     */
    private fun <T> requireKeysAndInvoke(
            isUploadIdCard: Boolean = false,
            callback: WePayService2.() -> Either<Failure, T>
    ): Either<Failure, T> = when {
        (!isUploadIdCard && KeyMeta.getPrivateKey().isBlank())->
            Either.Left(Failure.NotFoundPrivateKeyError())
        KeyMeta.getWalletId().isBlank() ->
            Either.Left(Failure.NotFoundWalletIdError())
        KeyMeta.getMerchantId().isBlank() ->
            Either.Left(Failure.NotFoundMerchantIdError())

        else -> callback.invoke(FenretixContextHelper.sWePayService)
    }

    /**
     * Already cancelled calls are skipped. Entries are never removed from the list.
     */
    fun cancelAll() {
        calls.forEach {
            if (it.isCanceled.not()) {
                it.cancel()
            }
        }
    }
}
