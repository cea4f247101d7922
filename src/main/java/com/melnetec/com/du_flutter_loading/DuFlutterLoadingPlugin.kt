/*
 * Routes calls on the "du_flutter_loading" method channel to native code. A version query answers
 * with the Android release, "show" and "hidden" open or close the shared loading dialog through
 * LoadingUtils, and any other method is reported as not implemented.
 */
package com.melnetec.com.du_flutter_loading

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class DuFlutterLoadingPlugin(private val context: Context) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "show") {
            LoadingUtils.showLoading(context)
            // Both show and hidden reply with an empty string once the dialog call returns, so
            // callers only learn that it finished.
            result.success("")

        } else if (call.method == "hidden") {
            LoadingUtils.hideLoading()
            result.success("")
        } else {
            result.notImplemented()
        }
    }

    companion object {

        /** Plugin registration.  */
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "du_flutter_loading")
            // LoadingUtils builds its Dialog from this context, so it has to be one that can show
            // a window, such as this activity.
            channel.setMethodCallHandler(DuFlutterLoadingPlugin(registrar.activity()))
        }
    }
}
