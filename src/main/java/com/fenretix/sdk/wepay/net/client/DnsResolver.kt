/*
 * Resolves host names for OkHttp through dnsjava on Android versions above 7.1 (SDK_INT > 25),
 * querying the servers that DnsServiceProvider.servers() returns. Only A records are read, so this
 * path yields IPv4 addresses only. On older versions, on a lookup that does not succeed, or on any
 * throwable, the name goes to OkHttp's system resolver instead.
 */
package com.fenretix.sdk.wepay.net.client

import android.os.Build
import com.fenretix.sdk.wepay.base.extentions.elif
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import okhttp3.Dns
import org.xbill.DNS.ARecord
import org.xbill.DNS.Cache
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.Record
import org.xbill.DNS.Resolver
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type

/**
 * 实现 okhttp3.Dns 接口
 */
class DnsResolver : Dns {

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // 仅在 API 等级 25 以上使用自定义 DNS 服务器解析，否则使用系统解析
        val isAllow: Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
        DebugLogUtils.d("${isAllow.elif({ "Allow" }, { "Disallow" })} use DNS resolver on current android version.")
        var list: MutableList<InetAddress>? = null
        try {
            if (isAllow) {
                // record TYPE A = 1, class 1 = IN
                DebugLogUtils.d("lookup >>> hostname = $hostname")
                val lookup = Lookup(hostname, Type.A, 1)
                // One ExtendedResolver is built over every server of every provider, or over those
                // of the wbx.dns.servers setting.
                lookup.setResolver(ExtendedResolver(DnsServiceProvider.servers().map { it.toResolver() }))
                // A new empty Cache on every call means no answer is kept between lookups, so each
                // call queries the servers again.
                lookup.setCache(Cache())
                val result: Array<Record> = lookup.run()
                // Any other result code leaves list null, which sends the name to the system
                // resolver below.
                if (lookup.result == Lookup.SUCCESSFUL) {
                    DebugLogUtils.d("lookup >>> result = Lookup.SUCCESSFUL")
                    list = ArrayList()
                    // Only A records give addresses; CNAME or any other record type in the answer
                    // is skipped.
                    result.forEach { item ->
                        (item as? ARecord)?.let { record ->
                            list.add(record.address)
                        }
                    }
                    DebugLogUtils.d("lookup >>> list = $list")
                }
            }
            // A successful answer with no A record returns an empty list here, without trying the
            // system resolver.
            if (list != null) return list
        } catch (e: Throwable) {
            // Any throwable lands here, including one from building the resolvers, such as a
            // non-numeric port in a server entry; the system resolver is then tried.
            try {
                e.printStackTrace()
            } catch (ignore: Throwable) {

            }
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    /**
     * "host" or "host:port"; port 53 when absent.
     */
    private fun String.toResolver(): Resolver =
        SimpleResolver(InetSocketAddress(substringBeforeLast(':', this), substringAfterLast(':', "53").toInt()))
}
