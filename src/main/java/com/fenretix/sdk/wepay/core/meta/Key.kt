/*
 * Stores a wallet's private key as a PKCS12 file on device storage and reads it back.
 * importPrivateKey decodes the pfx string, writes it to the path from getKeyFile, then reads the
 * key through readPrivateKey. readPrivateKey opens the file with a password derived from the
 * Android ID and returns the key Base64-encoded. Errors reach callers as Either.Left with a
 * Failure subtype, and all instances share one KeyStore object.
 */
package com.fenretix.sdk.wepay.core.meta

import android.provider.Settings
import app.biz.page.ImageEncoder
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.installer.WbxStorageType
import com.fenretix.sdk.wepay.net.client.CryptLib
import com.fenretix.sdk.wepay.utlis.FileUtils
import com.fenretix.sdk.wepay.utlis.SHA256Utils
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey

abstract class Key {

    companion object {
        @Suppress("DEPRECATION")
        val keyStore = KeyStore.getInstance("PKCS12")
    }

    /**
     * Resolved once per Key instance on first use, which requires FenretixContextHelper.context to
     * be set by then.
     */
    val androidIdLazy = lazy<String> {
        Settings.Secure.getString(
            FenretixContextHelper.context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    fun getAndroidId() = androidIdLazy.value


    fun importPrivateKey(walletId: String, pfx: String): Either<Failure, String> {

        val keyFile = getKeyFile(walletId)
        if (!keyFile.exists()) {
            keyFile.createNewFile()
        }
        return if (keyFile.exists()) {
            // saveFile may return null, or a file that does not exist. Both cases fall through to
            // SavePrivateKeyPathError.
            FileUtils.saveFile(keyFile.path, ImageEncoder.decode(pfx))?.apply {
                if (exists()) {
                    val readPrivateKey = readPrivateKey(keyFile.path)
                    // This return leaves importPrivateKey itself, not just the apply block,
                    // because apply is inline.
                    return if (readPrivateKey.isNotBlank()) {
                        Either.Right(readPrivateKey)
                    } else {
                        Either.Left(Failure.FetchPrivateKeyError())
                    }
                }
            }
            Either.Left(Failure.SavePrivateKeyPathError())
        } else {
            Either.Left(Failure.CreatePrivateKeyFileError())
        }
    }

    fun readPrivateKey(certPath: String): String {
        try {
            val certStream = FileInputStream(certPath)

            return certStream.use {
                getAndroidId().let { android_id ->

                    val hs = StringBuffer()
                    // The keystore password is the MD5 hex digest of a device-bound alias
                    val alias = "acmepay-webox-wallet_$android_id"
                    var stmp: String
                    val en = MessageDigest.getInstance("MD5")
                        .digest(alias.toByteArray(charset("UTF-8")))
                    // Hex-encodes the 16-byte MD5 digest and pads single digits. For example, byte
                    // 0x0A gives "a", which becomes "0a", so the result is always 32 lowercase
                    // characters.
                    var i = 0
                    while (i < en.size) {
                        stmp = Integer.toHexString(en[i].toInt() and 0xFF)
                        hs.append(if (stmp.length == 1) "0$stmp" else stmp)
                        i++
                    }
                    val password = hs.toString()
                    // The same password unlocks both the store and the key entry.
                    keyStore.load(certStream, password.toCharArray())
                    val aliasesEnum = keyStore.aliases()
                    var keyAlias = ""
                    // Only the first alias is used. With no aliases, getKey receives "", returns
                    // null and the cast throws, which ends in the catch below.
                    if (aliasesEnum.hasMoreElements()) {
                        keyAlias = aliasesEnum.nextElement() as String
                    }
                    val key = keyStore.getKey(keyAlias, password.toCharArray()) as PrivateKey
                    CryptLib.encodeBase64(key.encoded)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure, including a missing file or a wrong password, becomes an empty string
            // that callers treat as FetchPrivateKeyError.
            return String.empty()
        }
    }

    /**
     * existCer is checked after the delete, so true there means the file is still present.
     */
    open fun deleteKeyFile(walletId: String): Map<String, Any> {
        val keyFile = getKeyFile(walletId)
        return mutableMapOf<String, Any>(
            "delResult" to keyFile.delete(),
            "cerFile" to keyFile.path,
            "existCer" to keyFile.exists(),
        )
    }

    /**
     * Reads the key without writing anything. A missing file is reported as
     * SavePrivateKeyPathError.
     */
    fun getPrivateKey(walletId: String): Either<Failure, String> {
        val keyFile = getKeyFile(walletId)
        return if (keyFile.exists()) {
            val readPrivateKey =
                readPrivateKey(keyFile.path)
            if (readPrivateKey.isNotBlank()) {
                Either.Right(readPrivateKey)
            } else {
                Either.Left(Failure.FetchPrivateKeyError())
            }
        } else {
            Either.Left(Failure.SavePrivateKeyPathError())
        }
    }

    /**
     * The path is the documents storage dir, then .keyStore, then the two concatenated hashes,
     * then a file named by hashing a string built from the Android ID. The file therefore changes
     * if the wallet or the device ID changes.
     */
    fun getKeyFile(walletId: String): File {
        val defaultPayFileName = SHA256Utils.getSHA256StrJava("pay_sdk")
        val defaultWalletFileName =
            SHA256Utils.getSHA256StrJava("wallet_${walletId}_sdk")
        val dataDir =
            "$defaultPayFileName$defaultWalletFileName".fillKeyStorePath(walletId)
        return File(
                dataDir,
                SHA256Utils.getSHA256StrJava("acmepay_${getAndroidId()}sdk")
            )

    }

    private fun String.fillKeyStorePath(walletId: String): File {

        val storageDir =
            FenretixContextHelper.getStorageDir(
                WbxStorageType.DIRECTORY_DOCUMENTS
            )
        val dataDir = File(storageDir, ".keyStore/$this")
        // Directories are created only for a non-blank walletId.
        if (walletId.isNotBlank()) {
            dataDir.mkdirs()
        }
        return dataDir
    }
}
