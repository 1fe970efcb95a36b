package com.fenretix.sdk.wepay.net.client

import android.util.Base64
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * Shared helpers of the request and response interceptors: the merchant public key, the content
 * that is signed, and the RSA signature made with the wallet's private key.
 */
abstract class BaseWbxInterceptor : Interceptor {

    companion object {
        /**
         * Asset holding the merchant (gateway) public key, read through [CryptLib.getPublicKey].
         */
        const val PUBLIC_KEY_ASSET = "wbx_public_key.pem"

        /**
         * Media type of the encrypted request body.
         */
        @JvmField
        val JSON_MEDIA_TYPE: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Fields that say how a request travels and are never part of the signed content.
         */
        private val UNSIGNED_FIELDS = setOf("hmac", "isEncryption")

        @Volatile
        private var publicKey = String.empty()

        /**
         * Forgets the public key read so far, so the next request reads the asset again.
         */
        @JvmStatic
        fun init() {
            publicKey = String.empty()
        }

        /**
         * Base64 X.509 public key of the merchant, or blank when no merchant is set or the key
         * cannot be read. A blank key leaves requests and responses untouched.
         */
        @JvmStatic
        fun decodePublicKey(merchantId: String): String {
            if (merchantId.isBlank()) return String.empty()
            if (publicKey.isNotBlank()) return publicKey
            val key = try {
                CryptLib.getPublicKey(FenretixContextHelper.context.assets, PUBLIC_KEY_ASSET)
            } catch (e: Exception) {
                e.printStackTrace()
                String.empty()
            }
            if (key.isBlank() || key.startsWith(CryptLib.WBX_FAILURE)) return String.empty()
            publicKey = key
            return key
        }

        /**
         * Canonical form of [jsonObject]: its fields sorted by name, null fields and [UNSIGNED_FIELDS]
         * left out, joined as `name=value` with `&`. A string, number or boolean gives its plain text;
         * an object or array gives its compact JSON.
         */
        @JvmStatic
        fun buildSignContent(jsonObject: JsonObject): String =
            jsonObject.entrySet()
                .filter { (name, value) -> name !in UNSIGNED_FIELDS && !value.isJsonNull }
                .sortedBy { it.key }
                .joinToString("&") { (name, value) ->
                    "$name=" + if (value.isJsonPrimitive) value.asString else value.toString()
                }
    }

    /**
     * SHA256withRSA signature of [data] with the Base64 PKCS#8 [privateKey], Base64 encoded without
     * line breaks. Any failure gives a blank string.
     */
    fun sign(data: ByteArray, privateKey: String): String = try {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(privateKey.decodeBase64()))
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(key)
        signature.update(data)
        Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
        String.empty()
    }

    /**
     * The value itself when it may stand in an HTTP header; otherwise (line breaks, non-ASCII) its
     * URL-encoded UTF-8 form. Base64 text never holds '%', so a '%' tells the reader to decode.
     */
    fun String.encodeIfNeeded(): String =
        if (all { it == '\t' || it in '\u0020'..'\u007e' }) this else URLEncoder.encode(this, "UTF-8")

    fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)
}
