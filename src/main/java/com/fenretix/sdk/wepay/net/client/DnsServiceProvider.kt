package com.fenretix.sdk.wepay.net.client

/**
 * DnsResolver queries every address of every entry, so adding an entry widens each lookup.
 */
enum class DnsServiceProvider(val providerLabel: String, val dns: Array<String>) {
    DNS_ALI("阿里 DNS", arrayOf("223.5.5.5", "223.6.6.6")),
    DNS_POD("腾讯 DNSPod", arrayOf("119.29.29.29", "182.254.116.116"));
}
