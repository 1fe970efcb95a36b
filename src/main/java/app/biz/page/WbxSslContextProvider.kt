package app.biz.page

import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS setup of the gateway connection: the platform's default trust store, no pinned keys.
 */
object WbxSslContextProvider {

    /**
     * The platform's default X.509 trust manager, which [sslContext] trusts.
     */
    val trustManager: X509TrustManager by lazy {
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(null as KeyStore?)
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }
    }

    /**
     * A TLS context over [trustManager], or null when the platform cannot give one.
     */
    fun sslContext(): SSLContext? = try {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
    } catch (e: GeneralSecurityException) {
        e.printStackTrace()
        null
    }
}
