/*
 * Gathers device and session values for headers and signatures: the Android ID, the installed
 * version name, and a login token and cookie from the "USERS" shared preferences. The token and
 * cookie are cached in fields of this object, while the version and Android ID are looked up again
 * on every call.
 */
package com.torveria.du_http.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

object DeviceUtil {

    private var token: String? = ""
    private var cookie: String? = ""
    private const val TEMP_VERSION_NAME = "4.10.0"

    fun getAppVersion(context: Context): String {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(
                context.packageName,
                0
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // An empty string stands for a failed package lookup.
        return (if (packageInfo != null) packageInfo.versionName else "")!!
    }

    fun getLoginToken(context: Context): String {
        // Preferences are read only while the cached value is empty, so a token saved later is
        // picked up, but a non-empty token that changes afterwards is not.
        if (token?.isEmpty() == true) {
            token =
                context.getSharedPreferences("USERS", Context.MODE_PRIVATE)
                    .getString("sp_users_token", "")
        }
        return token ?: ""
    }

    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )

    }

    private fun getCookie(context: Context): String {
        if (cookie?.isEmpty() == true) {
            cookie =
                context.getSharedPreferences("USERS", Context.MODE_PRIVATE)
                    .getString("sp_users_cookie", "")
        }
        return cookie ?: ""
    }

    /**
     * Each call builds a new map; User-Agent repeats the app version next to the Android release.
     */
    fun getHeaders(context: Context): Map<String, String> {

        val commonHeaders = mutableMapOf<String, String>()
        // 设置cookie
        commonHeaders["cookie"] = getCookie(context)
        commonHeaders["duuuid"] = getAndroidId(context)
        commonHeaders["duplatform"] = "android"
        commonHeaders["duchannel"] = "pink"
        commonHeaders["duv"] = getAppVersion(context)
        commonHeaders["pv"] = TEMP_VERSION_NAME
        commonHeaders["duloginToken"] = getLoginToken(context)
        commonHeaders["User-Agent"] =
            "duapp/${getAppVersion(context)}(android;${Build.VERSION.RELEASE}"

        return commonHeaders
    }
}
