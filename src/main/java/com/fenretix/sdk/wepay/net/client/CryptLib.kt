package com.fenretix.sdk.wepay.net.client

import android.content.res.AssetManager

/**
 * The initializer runs once, on first access to the object. If System.loadLibrary throws, the
 * object fails to initialize and none of the external functions can be called.
 */
object CryptLib {
    init {
        System.loadLibrary("webox_crypt")
    }

    const val WBX_FAILURE = "[Wbx-Failure]"

    /**
     * Touching the object runs its initializer, which loads the native library.
     */
    fun init() {
    }

    /**
     * get public key.
     */
    external fun getPublicKey(assetManager: AssetManager, filename: String): String

    /**
     * get private key.
     */
    external fun getPrivateKey(filename: String, androidId: String): String

    /**
     * create random AES secretKey.
     */
    external fun getAesRandomKey(): String

    /**
     * encrypt.
     */
    external fun encrypt(secretKey: String, deSrc: String, flag: Int): String

    /**
     * decrypt.
     */
    external fun decrypt(secretKey: String, enSrc: String, flag: Int): String

    /*
     * encode base64
     */
    external fun encodeBase64(byteArray: ByteArray): String

    /*
     * decode base64
     */
    external fun decodeBase64(value: String): ByteArray
}
