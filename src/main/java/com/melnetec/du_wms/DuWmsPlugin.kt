/*
 * Answers Dart calls on the "du_wms" method channel: getPlatformVersion gets the Android release
 * string and every other method name gets notImplemented. The channel comes either from
 * onAttachedToEngine, which keeps it so that onDetachedFromEngine can clear the handler, or from
 * the static registerWith, which builds its own channel and handler instance.
 */
package com.melnetec.du_wms

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class DuWmsPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Set only in onAttachedToEngine, so detaching before attaching throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "du_wms")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "du_wms")
      channel.setMethodCallHandler(DuWmsPlugin())
    }
  }
}
