/*
 * Builds and holds the one Retrofit instance that the SDK's API interfaces are created from.
 * update(), the Observer callback, passes environment changes into sEnvironment, whose delegate
 * rebuilds the instance whenever the value differs. Each build creates an OkHttp client with
 * encryption, decryption and logging interceptors, the custom DnsResolver and, in QA or PRO, a
 * custom SSL setup. It then points Retrofit at the environment's base URL.
 */
package com.fenretix.sdk.wepay.net.client

import com.fenretix.sdk.wepay.base.extentions.isNonNull
import com.fenretix.sdk.wepay.constant.FenretixConstants
import com.fenretix.sdk.wepay.constant.FenretixConstants.Environment
import com.fenretix.sdk.wepay.constant.FenretixConstants.Http
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.google.gson.Gson
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.xbill.DNS.config.AndroidResolverConfigProvider
import app.biz.page.RequestEncryptInterceptor
import app.biz.page.ResponseDecryptInterceptor
import app.biz.page.WbxGsonConverterFactory
import app.biz.page.WbxHostnameVerifier
import app.biz.page.WbxSslContextProvider
import retrofit2.Retrofit

object RetrofitClient : Observer {
    /**
     * Starts as PRO. Assigning a different value rebuilds sRetrofit at once, while assigning the
     * same value does nothing, so repeated notifications keep the current client.
     */
    private var sEnvironment by Delegates.observable(
        Environment.PRO
    ) { property, oldValue, newValue -> when {
            oldValue != newValue -> sRetrofit = createRetrofit(newValue)
            else -> { }
        }
    }
    /**
     * Declared after sEnvironment, so its first build reads PRO; the delegate's callback does not
     * run for the initial value.
     */
    private var sRetrofit: Retrofit = createRetrofit(sEnvironment)

    @JvmStatic
    @JvmOverloads
    fun <T> create(api: Class<T>, reset: Boolean = false): T {
        return when {
            // With reset true, a fresh instance built from the current environment replaces the
            // shared one, so later calls without reset use it too.
            reset -> createRetrofit(sEnvironment).also { sRetrofit = it }.run {
                create(api)
            }
            else -> sRetrofit.create(api)
        }
    }

    /**
     * Each build makes its own OkHttpClient, DnsResolver and cached callback thread pool; nothing
     * is carried over from the previous instance.
     */
    private fun createRetrofit(environment: Environment): Retrofit {
        with(Retrofit.Builder()) {
            val client = OkHttpClient.Builder().apply {
                connectTimeout(Http.DEFAULT_TIMEOUT.first.toLong(), Http.DEFAULT_TIMEOUT.second)
                readTimeout(Http.READ_TIMEOUT.first.toLong(), Http.READ_TIMEOUT.second)
                writeTimeout(Http.WRITE_TIMEOUT.first.toLong(), Http.READ_TIMEOUT.second)
                // As OkHttp application interceptors they wrap one another in the order added, so
                // the logger runs innermost, next to the network call.
                addInterceptor(RequestEncryptInterceptor())
                addInterceptor(ResponseDecryptInterceptor())
                addInterceptor(HttpLoggingInterceptor().apply {
                    // The logging level and the SSL setup read FenretixConstants.sEnvironment, not
                    // the environment argument used for baseUrl.
                    setLevel(
                        if (FenretixConstants.sEnvironment == Environment.DEV || FenretixConstants.sEnvironment == Environment.QA)
                            HttpLoggingInterceptor.Level.BODY
                        else
                            HttpLoggingInterceptor.Level.NONE
                    )
                })
                // In DEV the default socket factory and hostname checks stay in place. In QA and
                // PRO they are replaced only when sslContext() returns non-null.
                if (FenretixConstants.sEnvironment == Environment.QA || FenretixConstants.sEnvironment == Environment.PRO)
                    if (WbxSslContextProvider.sslContext().isNonNull) {
                        val context = WbxSslContextProvider.sslContext()!!
                        sslSocketFactory(context.socketFactory, WbxSslContextProvider.trustManager)
                        hostnameVerifier(WbxHostnameVerifier)
                    }
                dns(DnsResolver())
            }.build()
            client(client)
            // The environment passed in, not FenretixConstants.sEnvironment, decides the host that
            // every created API calls.
            baseUrl(environment.baseUrl)
            addConverterFactory(WbxGsonConverterFactory(Gson()))
            callbackExecutor(Executors.newCachedThreadPool())
            return build()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // This runs on every notification, before the source is checked. Only an Environment
        // argument from FenretixContextHelper changes sEnvironment.
        AndroidResolverConfigProvider.setContext(FenretixContextHelper.context)
        // An Environment equal to the current one changes nothing through the delegate's check; a
        // null or non-Environment argument returns early.
        when (o) {
            is FenretixContextHelper -> sEnvironment = arg as? Environment ?: return
            else -> { }
        }
    }
}
