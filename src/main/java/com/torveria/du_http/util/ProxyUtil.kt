/*
 * Returns the HTTP proxy as "host:port", read from the http.proxyHost and http.proxyPort system
 * properties from API 14 upward and from android.net.Proxy below that.
 */
package com.torveria.du_http.util

import android.content.Context
import android.net.Proxy
import android.os.Build

object ProxyUtil {

        // 获取HTTP代理
        fun getProxy(context: Context): String? {
            val host: String?
            val port: String?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperty("http.proxyHost")
                port = System.getProperty("http.proxyPort")
            } else {
                host = Proxy.getHost(context)
                port = Proxy.getPort(context).toString()
            }
            // Null when either part is missing.
            return if (host != null && port != null) "$host:$port" else null
        }
}
