/*
 * Holds the SDK's merchant, wallet, private key and request ids on a singleton built on Key, and
 * keeps the cached key in step with the current wallet's key file. Assigning walletId looks up
 * that wallet's key, caches it and refreshes both behavior trackers; a missing key file clears it.
 * Saving and fetching wrap Key results in Either, with callback forms reporting (true, null) or
 * (false, failure).
 */
package com.fenretix.sdk.wepay.core.meta

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.biz.page.ProcessCloser
import app.biz.page.ServiceRegistry
import app.biz.page.WePaySdkApi
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.tracker.NetworkBehaviorTrackService
import com.fenretix.tracker.UserBehaviorTrackService
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.ThreadLocalRandom
import kotlin.properties.Delegates

internal object KeyMeta : Key() {

    /**
     * Clears the cached key first so isCertInstalled reports false before the parent removes the
     * file.
     */
    override fun deleteKeyFile(walletId: String): Map<String, Any> {
        privateKey = String.empty()
        return super.deleteKeyFile(walletId)
    }

    fun hasWalletFile(): Boolean = getKeyFile(walletId).exists()

    /**
     * The current wallet's certificate is installed when its key file exists and its private key
     * has been read.
     */
    fun isCertInstalled(): Boolean = hasWalletFile() && privateKey.isNotBlank()

    @Suppress("UNCHECKED_CAST")
    fun savePrivateKey(pfx: String): Either<Failure, Nothing?> {

        // Only a successful import replaces the cached key; a Left passes through and leaves
        // privateKey unchanged.
        return importPrivateKey(walletId, pfx).either( //
            { Either.Left(it) },//
            {
                privateKey = it
                Either.Right(null)
            }) as Either<Failure, Nothing?>

    }

    fun generateRequestId(): String {

        // Adds an offset in 0..9998 to the current millis, so millis 1000000 plus 42 gives
        // "1000042".
        return if (21 <= Build.VERSION.SDK_INT) {
            (System.currentTimeMillis() + ThreadLocalRandom.current().nextInt(0, 9999)).toString()
        } else {
            (System.currentTimeMillis() + kotlin.random.Random.nextInt(0, 9999)).toString()
        }
    }

    /**
     * 检测文件是否是赋权文件
     *
     * @param binary String 二进制文件路径
     * @return Boolean 权限串第 4 位为 s 或 x 时为 true
     */
    private fun isSetuidFile(binary: String): Boolean {
        var process: Process? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            // Reads only the first line of ls output; a missing file, an IOException or a line
            // under four characters all end in false.
            process = Runtime.getRuntime()
                    .exec("ls -l $binary")
            process ?: return false
            inputStreamReader = InputStreamReader(process.inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            val text = bufferedReader.readLine()// 例如 "-rwsr-xr-x ..."，取第 4 位判断
            if (text.isNullOrBlank() || text.length < 4) return false
            val str = text[3]
            return 's' == str || 'x' == str
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the early returns, so the reader and process are
            // always closed.
            ProcessCloser.close(inputStreamReader, bufferedReader, process)


        }
        return false
    }

    /**
     * 检测 Root 存在性
     * @return [Boolean] if true and detected install root, false not detected root
     */
    private fun hasSuBinary(self: KeyMeta): Boolean {

        // Since && binds tighter than ||, each path must both exist and pass isSetuidFile; either
        // path alone is enough.
        return (File("/system/bin/su").exists() && self.isSetuidFile("/system/bin/su") || (File("/system/xbin/su").exists()
                && self.isSetuidFile("/system/xbin/su")))

    }

    /**
     * Any exception, such as a null metadata bundle, yields an empty string, just like a blank
     * version name.
     */
    fun buildAgentPath(client: String) = try {

        val pm: PackageManager = FenretixContextHelper.context.packageManager
        val ai: ApplicationInfo = pm.getApplicationInfo(FenretixContextHelper.context.packageName,
                PackageManager.GET_META_DATA)
        val xu = ai.metaData.getString("com.welmebex.sdk.integrations.VERSION_NAME", String.empty())

        val version =
                if (xu.isNullOrBlank()) {
                    null
                } else xu

        if (version != null) {
            "/a-i-$client-$version"
        } else String.empty()

    } catch (e: Exception) {
        String.empty()
    }

    /**
     * The vetoable delegate rejects an equal value, so only real changes are stored.
     */
    var merchantId: String by Delegates.vetoable(String.empty()) { property, oldValue, newValue ->

        oldValue != newValue

    }

    /**
     * Runs after the new id is stored, so hasWalletFile below checks the new wallet. A failed
     * lookup clears the key; trackers refresh only when the id changed and the key is non-blank.
     */
    var walletId: String by Delegates.observable(String.empty()) { property, oldValue, newValue ->


        if (!newValue.isNullOrBlank()) {
            getPrivateKey(newValue).either({

                privateKey = String.empty()


            }, {

                if (oldValue != newValue) {
                    if (!it.isNullOrBlank()) {
                        privateKey = it

                        UserBehaviorTrackService.refreshConfigOfTracker()

                        NetworkBehaviorTrackService.refreshConfigOfTracker()


                    }

                }

            })

        }

        if (!hasWalletFile()) {

            privateKey = String.empty()

        }


    }
    /**
     * Read by isCertInstalled; written by the walletId observer, both save and fetch paths, and
     * deleteKeyFile.
     */
    var privateKey: String by Delegates.vetoable(String.empty()) { property, oldValue, newValue ->

        oldValue != newValue

    }


    var requestId: String by Delegates.vetoable(String.empty()) { property, oldValue, newValue ->

        oldValue != newValue
    }

    /**
     * Computed once on first read, so the shell commands in isSetuidFile run at most once.
     */
    val rootFlag: Boolean by lazy {
        hasSuBinary(KeyMeta)
    }
    /**
     * With API version 2.1 and metadata 3.0 this gives "a-p-c-2.1/a-i-c-3.0"; cached after first
     * read.
     */
    val version: String by lazy {
        "a-p-" + "c" + "-" + (ServiceRegistry.services[WePaySdkApi::class.java] as WePaySdkApi).getVersion() + buildAgentPath("c")

    }

    fun fetchPrivateKey(result: (Boolean, Any?) -> Unit) {
        fetchPrivateKey().either({ result(false, it) }, { result(true, null) })
    }

    @Suppress("UNCHECKED_CAST")
    fun fetchPrivateKey(): Either<Failure, Nothing?> {
        // Every lookup failure becomes NotFoundWalletIdError, discarding the original Failure.
        return getPrivateKey(walletId).either(
            { Either.Left(Failure.NotFoundWalletIdError()) },
            {
                privateKey = it
                Either.Right(null)
            }) as Either<Failure, Nothing?>
    }

    fun savePrivateKey(pfx: String, result: (Boolean, Any?) -> Unit) {
        savePrivateKey(pfx).either({ result(false, it) }, { result(true, null) })
    }
}
