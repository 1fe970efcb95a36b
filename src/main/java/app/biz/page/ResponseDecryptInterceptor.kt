/*
 * OkHttp interceptor that verifies and decrypts encrypted responses. On an early exit it returns
 * the response untouched: the terminateOperation header is "1", the path has both "error" and
 * "page" segments, or the public key decoded for KeyMeta's merchant id is blank; each of these
 * records a tracking point. Otherwise, when the private key, headers and body allow, it recovers
 * the AES key and decrypts the "data" field. It then checks the hmac against the public key and
 * swaps in the decrypted JSON as the body; any failure is tracked and the original response
 * returned.
 */
package app.biz.page

import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.net.client.BaseWbxInterceptor
import com.fenretix.sdk.wepay.net.client.CryptLib
import com.fenretix.sdk.wepay.utlis.PLogUtil
import com.fenretix.sdk.wepay.utlis.SHA256Utils
import com.fenretix.tracker.UserBehaviorTrackService
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.Signature
import java.security.SignatureException
import java.security.spec.X509EncodedKeySpec

class ResponseDecryptInterceptor : BaseWbxInterceptor() {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        // A missing header yields the empty default, so all three values are non-null and compare
        // safely below.
        val merchantId = response.header("merchantId", String.empty()) ?: String.empty()
        val walletId = response.header("walletId", String.empty()) ?: String.empty()
        val terminateOperation = response.header("terminateOperation", String.empty()) ?: String.empty()
        if("1" == terminateOperation) {
            UserBehaviorTrackService.point(
                String.empty(), "响应报文被终止继续执行", null, null, mutableMapOf(
                    "url" to response.request.url,
                    "method" to response.request.method,
            "merchantId" to merchantId,
            "walletId" to walletId,
            "terminateOperation" to terminateOperation))
            return response
        }
        val pathSegments = response.request.url.pathSegments
        // The two segments may appear anywhere and in any order, so both /a/error/page and
        // /page/b/error are matched.
        if(pathSegments.contains("error") && pathSegments.contains("page")) {
            PLogUtil.e("<-- http %d message: %s".format(response.code, "error page"))

            UserBehaviorTrackService.point(
                String.empty(), "响应报文出现路经错误", null, null, mutableMapOf(
                    "url" to response.request.url,
                    "method" to response.request.method,
                    "merchantId" to merchantId,
                    "walletId" to walletId,
                    "pathSegments" to pathSegments))
            return response
        }
        // KeyMeta is a shared object, so all the key and id checks below read its current values.
        val internalRemoteParam = KeyMeta
        val publicKey = decodePublicKey(internalRemoteParam.merchantId)
        if(publicKey.isNotBlank()) {
            // Decryption applies only when a private key is set and the response's merchantId and
            // walletId headers equal those in KeyMeta. Otherwise the response falls through
            // unchanged and nothing is tracked.
            if (internalRemoteParam.privateKey.isNotBlank() && merchantId == internalRemoteParam.merchantId && walletId == internalRemoteParam.walletId) {
                val encryptKey: String? = response.header("encryptKey", String.empty())
                val responseBody: ResponseBody? = response.body
                // Without an encryptKey header or a body there is nothing to decrypt, and the
                // response is returned as is.
                if (!encryptKey.isNullOrBlank() && null != responseBody){
                    try {
                        // Peeked, so every path that returns the response as is still has its body.
                        val jsonElement: JsonElement =
                            JsonParser().parse(response.peekBody(Long.MAX_VALUE).string())
                        // A body that is not a JSON object throws here; the catch below returns
                        // the original response.
                        val jsRoot = jsonElement.asJsonObject
                        // RSA-decrypt the AES key carried in the "encryptKey" header
                        val decryptAesKey: String? =CryptLib.decrypt(internalRemoteParam.privateKey, encryptKey, 2)
                        if(decryptAesKey.isNullOrBlank()) {
                            PLogUtil.e(response.request.url.toString().plus(" -> ").plus("AES decryption failed， Native method returns 'null'."))

                            UserBehaviorTrackService.point(
                                String.empty(), "响应报文出现AES-Key空指针错误", null, null, mutableMapOf(
                                    "url" to response.request.url,
                                    "method" to response.request.method,
                                    "merchantId" to merchantId,
                                    "walletId" to walletId,
                                    "decryptAesKey" to decryptAesKey.orEmpty()))
                            return response
                        }
                        // A missing "data" field becomes an empty string, which is still passed on
                        // to decryption.
                        val encrypt: String = jsRoot.get("data")?.asString.orEmpty()
                        // AES-decrypt the "data" field with the recovered key
                        val decryptRsp: String? = CryptLib.decrypt(decryptAesKey, encrypt, 1)
                        // A null result from decryption, or text that is not a JSON object, throws
                        // and ends in the catch below.
                        val jsData = JsonParser().parse(decryptRsp).asJsonObject
                        val hmac: String= jsData.get("hmac")?.asString.orEmpty()
                        if(hmac.isBlank()) {
                            throw SignatureException("Response signature is missing.")
                        } else {
                            // hmac is removed first so the signed content is built only from the
                            // remaining fields.
                            jsData.remove("hmac")
                            val signContent = buildSignContent(jsData)
                            // The string SHA256Utils returns for signContent, encoded in the
                            // platform default charset, is the exact input that SHA256withRSA
                            // verifies.
                            val sha256Hex: ByteArray = SHA256Utils.getSHA256StrJava(signContent).toByteArray(Charset.defaultCharset())
                            // The public key string is decoded from Base64 and read as an
                            // X.509-encoded RSA key.
                            val xKeySpec = X509EncodedKeySpec(publicKey.decodeBase64())
                            val keyFactory = KeyFactory.getInstance("RSA")
                            val pubKey = keyFactory.generatePublic(xKeySpec)
                            val signature = Signature.getInstance("SHA256withRSA")
                            signature.initVerify(pubKey)
                            signature.update(sha256Hex)
                            // A mismatch throws, and the catch below turns it into a tracking
                            // point plus the still-encrypted response.
                            if (!signature.verify(hmac.decodeBase64())) {
                                throw SignatureException("Response signature verification failed.")
                            }
                        }
                        // The original body is closed because it is replaced. The new body keeps
                        // its content type and carries the decrypted JSON without hmac.
                        responseBody.close()
                        return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), decryptRsp.orEmpty())).build()
                    }catch (ignore: Exception) {
                        ignore.printStackTrace()
                        UserBehaviorTrackService.point(
                            String.empty(), "响应报文出现加密数据解析错误", null, null, mutableMapOf(
                                "url" to response.request.url,
                                "method" to response.request.method,
                                "merchantId" to merchantId,
                                "walletId" to walletId,
                                "throwable" to ignore.message.orEmpty()))
                    }
                }
            }
        }else {
            // A blank public key skips all decryption; it is tracked with the key value and the
            // response is returned unchanged.
            UserBehaviorTrackService.point(
                String.empty(), "响应报文出现公钥空指针错误", null, null, mutableMapOf(
            "url" to response.request.url,
            "method" to response.request.method,
            "merchantId" to merchantId,
            "walletId" to walletId,
            "publicKey" to publicKey))
        }
        return response
    }
}
