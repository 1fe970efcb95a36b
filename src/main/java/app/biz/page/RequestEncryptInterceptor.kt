/*
 * Rewrites each outgoing OkHttp request into a signed, encrypted form. intercept reads the JSON
 * body and adds wallet, device, merchant, version and root fields to it. It hashes the sign
 * content with SHA-256 and, when the body sets isEncryption, signs that hash with the private key
 * from KeyMeta. The result goes in as hmac. The whole body is then encrypted under a fresh random
 * AES key, and that key is encrypted with the public key decoded for the merchant id and sent in
 * the encryptKey header. Requests pass through untouched when no public key decodes, and as the
 * original request when isDownloadStore is true.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.net.client.BaseWbxInterceptor
import com.fenretix.sdk.wepay.net.client.CryptLib
import com.fenretix.sdk.wepay.utlis.SHA256Utils
import com.fenretix.tracker.UserBehaviorTrackService
import com.google.gson.JsonParser
import java.nio.charset.Charset
import java.security.KeyException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.RequestBody
import okio.Buffer

class RequestEncryptInterceptor : BaseWbxInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        // decodePublicKey comes from the base interceptor. A blank result means no headers,
        // signing or encryption are added at all.
        val pks = decodePublicKey(KeyMeta.merchantId)
        if (pks.isBlank()) {
            return chain.proceed(chain.request())

        }
        val builder = chain.request().newBuilder().apply {
            addHeader("merchantId", KeyMeta.merchantId)
            addHeader("walletId", KeyMeta.walletId)
            addHeader("deviceNo", KeyMeta.getAndroidId())
            addHeader("requestId", KeyMeta.requestId)
            addHeader("Accept-Language", "zh_CN")
            // The body must be a JSON object; an empty body or a JSON array makes asJsonObject
            // throw.
            chain.request().let { request ->
                var buffer = Buffer()
                request.body?.writeTo(buffer)
                val requestParams = JsonParser().parse(
                        buffer.readString(Charset.defaultCharset())
                ).asJsonObject

                requestParams.addProperty("walletId", KeyMeta.walletId)
                requestParams.addProperty("deviceNo", KeyMeta.getAndroidId())
                requestParams.addProperty("merchantId", KeyMeta.merchantId)
                requestParams.addProperty("version", KeyMeta.version)
                requestParams.addProperty("isRoot", KeyMeta.rootFlag)

                // This return leaves intercept itself, because apply and let are inline. The
                // original request goes out with none of the headers above and no hmac or
                // encryption.
                if (requestParams.get("isDownloadStore")?.asBoolean == true) {
                    requestParams.remove("isDownloadStore")
                    return chain.proceed(request)
                }
                //sign content
                val signContent = buildSignContent(jsonObject = requestParams)
                //is need sign sha256
                val isEncryption = requestParams.get("isEncryption")?.asBoolean ?: false
                //signContent 的sha256结果
                var sha256Result = SHA256Utils.getSHA256StrJava(signContent)

                // With isEncryption, the hash is replaced by a signature made with the private
                // key. If no key is held, getPrivateKey is tried, and a Left leaves the result
                // blank.
                if (isEncryption) {
                    // A private key already in KeyMeta is used as is, without reloading it for the
                    // wallet.
                    if (KeyMeta.privateKey.isNotBlank()) {
                        sha256Result = sign(
                                sha256Result.toByteArray(Charset.defaultCharset()),
                                KeyMeta.privateKey
                        )
                    } else {
                        // getPrivateKey is given the wallet id. On a Right the signature is made
                        // from KeyMeta.privateKey, so that lookup must have filled it.
                        KeyMeta.getPrivateKey(KeyMeta.walletId).let { result ->
                            result.either({
                                sha256Result = ""
                            }, {
                                sha256Result = sign(
                                        sha256Result.toByteArray(Charset.defaultCharset()),
                                        KeyMeta.privateKey
                                )
                            })
                        }
                    }
                }

                // Signing was requested and sign content exists, yet no signature came out. The
                // failure is tracked and printed, and terminateOperation is set. return@apply ends
                // only the builder block, so the request still goes out with the added headers and
                // its original body.
                if (isEncryption && signContent.isNotBlank() && sha256Result.isBlank()) {
                    val exception =
                            KeyException("openssl错误, 使用`KeyFactory`无法通过`RSA`方式读取 私钥")
                    UserBehaviorTrackService.point(
                            "",
                            "openssl错误",
                            null,
                            null,
                            mutableMapOf<String, Any?>().apply {
                                put("walletId", KeyMeta.walletId)
                                put("merchantId", KeyMeta.merchantId)
                                put("throwable", exception)
                            }
                    )
                    exception.printStackTrace()
                    addHeader("terminateOperation", "1")
                    return@apply
                }

                // Removed after signing; buildSignContent leaves the flag out, so it is neither signed
                // nor sent.
                requestParams.remove("isEncryption")

                // Without isEncryption, hmac is the plain SHA-256 of the sign content; with it,
                // hmac is the signature.
                requestParams.addProperty("hmac", sha256Result)
                //en decrypt by aes
                val randomAesKey = CryptLib.getAesRandomKey()

                val encBody = CryptLib.encrypt(randomAesKey, requestParams.toString(), 1)
                // The AES key is encrypted with the public key from decodePublicKey, so only the
                // holder of the matching private key can recover the body.
                val encKey = CryptLib.encrypt(pks, randomAesKey, 2)

                // header replaces any encryptKey already present, unlike the addHeader calls
                // above, which append.
                header("encryptKey", encKey.encodeIfNeeded())

                val requestBody = RequestBody.create(JSON_MEDIA_TYPE, encBody)
                // Keeps the original HTTP method and swaps only the body for the AES ciphertext.
                method(request.method, requestBody)
            }
        }
        return chain.proceed(builder.build())
    }

}
