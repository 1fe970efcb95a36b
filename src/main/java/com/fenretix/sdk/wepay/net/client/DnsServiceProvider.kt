package com.fenretix.sdk.wepay.net.client

/**
 * DnsResolver queries every address of every entry, so adding an entry widens each lookup.
 */
enum class DnsServiceProvider(val providerLabel: String, val dns: Array<String>) {
    DNS_ALI("阿里 DNS", arrayOf("223.5.5.5", "223.6.6.6")),
    DNS_POD("腾讯 DNSPod", arrayOf("119.29.29.29", "182.254.116.116"));

    companion object {
        /**
         * System property that replaces every provider's address with its own comma-separated
         * list of "host" or "host:port" entries (port 53 when absent), e.g. a resolver on this
         * machine for test runs.
         */
        const val SERVERS_PROPERTY = "wbx.dns.servers"

        /**
         * The resolver addresses DnsResolver asks: the setting's, else those of every provider.
         */
        fun servers(): List<String> =
            System.getProperty(SERVERS_PROPERTY)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?: values().flatMap { it.dns.asList() }
    }
}
