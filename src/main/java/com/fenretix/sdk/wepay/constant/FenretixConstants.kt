/*
 * Holds SDK-wide settings: the selected backend environment, debug switches, HTTP timeouts and a
 * buffer size. Each Environment supplies an API base URL plus two agreement page URLs. Changing
 * sEnvironment to a different value calls FenretixContextHelper.init(false). The three HTTP
 * timeout pairs are rebuilt from timeoutSeconds on every read, so a later timeout change reaches
 * every reader from then on.
 */
package com.fenretix.sdk.wepay.constant

import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

object FenretixConstants {
    /**
     * Observable, so the assignment always takes effect; init(false) runs only when the value
     * really changes, e.g. PRO to QA, not PRO to PRO.
     */
    var sEnvironment: Environment by Delegates.observable(
        Environment.PRO
    ) { _, old, new ->
        if (old != new) {
            FenretixContextHelper.init(false)
        }
    }

    object DebugSettings {
        /**
         * Vetoable with old != new, so assigning the current value is rejected while any different
         * value is stored.
         */
        var debug: Boolean by Delegates.vetoable(
            false
        ) { _, old, new ->
            old != new
        }
        var certificateDirectory: String by Delegates.vetoable(
            String.empty()
        ) { _, old, new ->
            old != new
        }
    }

    object Http {
        internal val DEFAULT_TIMEOUT
            get() = Pair(timeoutSeconds.toLong(), TimeUnit.SECONDS)
        internal val READ_TIMEOUT
            get() = Pair(timeoutSeconds.toLong(), TimeUnit.SECONDS)
        internal val WRITE_TIMEOUT
            get() = Pair(timeoutSeconds.toLong(), TimeUnit.SECONDS)

        /**
         * Vetoable: only values above 10 are stored, so setting 5 or 10 keeps the previous value,
         * while 30 is kept and becomes the first element of every timeout pair.
         */
        @JvmStatic
        var timeoutSeconds: Int by Delegates.vetoable(10) { _, _, new -> new > 10 }
    }

    object SizeLimits {
        /**
         * 100 * 1024 = 102400.
         */
        @JvmField
        val bufferSize: Long = 100 * 1024
    }

    enum class Environment(
        private val defaultBaseUrl: String,
        val h5Url: String,
        val serviceAgreementUrl: String
    ) {
        DEV(
            "https://dev-api.paygateway.example/",
            "https://dev-merchant.wallet.example/agreement/privacyPolicy.html",
            "https://dev-merchant.wallet.example/agreement/serviceAgreement.html"
        ),
        QA(
            "https://qa-api.wallet.example/",
            "https://qa-merchant.wallet.example/agreement/privacyPolicy.html",
            "https://qa-merchant.wallet.example/agreement/serviceAgreement.html"
        ),
        UAT(
            "https://uat-api.wallet.example/",
            "https://uat-merchant.wallet.example/agreement/privacyPolicy.html",
            "https://uat-merchant.wallet.example/agreement/serviceAgreement.html"
        ),
        PRO(
            "https://api.wallet.example/",
            "https://merchant.wallet.example/agreement/privacyPolicy.html",
            "https://merchant.wallet.example/agreement/serviceAgreement.html"
        );

        /**
         * The system property `wbx.gateway.url`, when set, points every environment at that gateway.
         */
        val baseUrl: String
            get() = System.getProperty("wbx.gateway.url") ?: defaultBaseUrl
    }
}
