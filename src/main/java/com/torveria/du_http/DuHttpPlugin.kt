/*
 * Routes Dart calls on the "du_http" channel to the util objects. The Activity captured at
 * registration serves as the Context for the Android ID, header, sign and proxy lookups. Every
 * matched branch answers through result.success, and names that match no branch get
 * notImplemented.
 */
package com.torveria.du_http

import android.app.Activity
import android.os.Build
import com.torveria.du_http.util.AesUtil
import com.torveria.du_http.util.DeviceUtil
import com.torveria.du_http.util.MD5Util
import com.torveria.du_http.util.ProxyUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class DuHttpPlugin(private val activity: Activity) : MethodCallHandler {

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "encodeString") {
      result.success("Android ${Build.VERSION.RELEASE}" + ": " + call.arguments)
    } else if (call.method == "encodeMd5") {
      // Both encodeMd5 and sortEncodeMd5 need a map argument; the cast throws ClassCastException
      // for any other type, and the pairs are sorted by key before encoding and hashing.
      result.success(AesUtil.sortEncodeMd5(call.arguments as MutableMap<String, *>))
    } else if (call.method == "sortEncodeMd5") {
      result.success(AesUtil.sortEncodeMd5(call.arguments as MutableMap<String, *>))
    }else if (call.method == "md5") {
      result.success(MD5Util.md5(call.arguments.toString()))
    } else if (call.method == "getSign") {
      // hasHeader is true, so uuid, platform, v and loginToken are written into the argument map
      // before it is sorted and hashed.
      result.success(AesUtil.generateNewSign(activity,call.arguments as MutableMap<String, String>,true))
    } else if (call.method == "getAndroidId") {
      result.success(DeviceUtil.getAndroidId(activity))
    } else if (call.method == "getHeaders") {
      result.success(DeviceUtil.getHeaders(activity))
    } else if (call.method == "getProxy") {
      result.success(ProxyUtil.getProxy(activity))
    } else {
      result.notImplemented()
    }
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "du_http")
      channel.setMethodCallHandler(DuHttpPlugin(registrar.activity()))

    }
  }
}
