/*
 * Bridges the "du_bug" method channel to the Bugly crash-reporting library. Each incoming call
 * stores its Result, resets isResultSubmitted and is then dispatched. init_bug starts crash
 * reporting with the app id and debug flag, optionally sets a channel, and answers with a map.
 * post_exception forwards an error reported from Dart and answers null. The plugin is attached
 * either through the engine binding, which supplies the application context, or through
 * registerWith, which supplies the registrar's context.
 */
package com.melnetec.du_bug

import android.content.Context
import android.text.TextUtils
import com.melnetec.du_bug.bean.ResultInfo
import com.melnetec.du_bug.util.JsonUtil
import com.melnetec.du_bug.util.MapUtil
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.util.LinkedHashMap

class DuBugPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * This is set before any call arrives, by onAttachedToEngine or registerWith, and initBug passes
   * it to the crash library.
   */
  private var context: Context? = null
  /**
   * This is replaced at the start of each onMethodCall, so the helpers below always answer the
   * call being handled.
   */
  private var result: Result? = null
  /**
   * Stops result() from replying twice to one call. It is set once a reply goes out through
   * result() or through notImplemented.
   */
  private var isResultSubmitted = false

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.flutterEngine.dartExecutor, "du_bug")
    context = binding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
   isResultSubmitted = false
    this.result = result
    when (call.method) {
      INIT_BUG_METHOD -> initBug(call)
      POST_EXCEPTION -> postException(call)
      else -> {
        result.notImplemented()
        isResultSubmitted = true
      }
    }
  }

  private fun initBug(call: MethodCall) {
    // If the arguments are null or not a map, this cast throws before any reply is sent.
    val arg = call.arguments as Map<String, Any>
    var appID: String = ""
    // Without appId, no init happens, but the reply still reports success with an empty appId.
    // With appId, isDebug must be a Boolean, or the cast throws.
    if (call.hasArgument(APP_ID)) {
       appID = arg[APP_ID].toString()
      Bugly.init(context, appID, arg[IS_DEBUG] as Boolean);
    }
    if (call.hasArgument(CHANNEL)) {
      val channel = arg[CHANNEL].toString()
      // An empty channel string is skipped, and a missing key leaves the channel unset.
      if (!TextUtils.isEmpty(channel)) {
        Bugly.setAppChannel(context, channel);
      }
    }
    // The reply keys keep their insertion order.
    val resultMap = LinkedHashMap<String, Any>()
    resultMap["isSuccess"] = true
    resultMap["appId"] = appID
    resultMap["message"] = "bugly集成成功"
    this.result?.success(resultMap);
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Answers the stored call at most once. A null value is sent as null. Anything else goes through
   * MapUtil.deepToMap and is sent as a JSON string. If the conversion throws, the message is
   * printed and nothing is sent, yet the flag is still set.
   */
  private fun result(info: Any?) {
    result?.let {
      if (isResultSubmitted) {
        return
      }
      if (info == null) {
        it.success(null)
      } else {
        try {
          val entry = MapUtil.deepToMap(info)
          val infoMap: String = JsonUtil.toJson(entry)
          it.success(infoMap)
        } catch (e: Exception) {
          print(e.message.toString())
        }
      }
       isResultSubmitted = true
    }
  }

  private fun getResultBean(isSuccess: Boolean, appID: String, message: String): ResultInfo {
    return ResultInfo(message, appID, isSuccess);
  }

  private fun postException(call: MethodCall) {
    // A missing crash_message becomes an empty string, while a missing detail or missing data is
    // passed as null.
    val crashMessage =if (call.hasArgument(CRASH_MESSAGE)) call.argument<String>(
        CRASH_MESSAGE) else ""
    val crashDetail =if (call.hasArgument(CRASH_DETAIL)) call.argument<String>(
        CRASH_DETAIL) else null
    val extraMessage =if (call.hasArgument(CRASH_DATA)) call.argument<Map<String?, String?>>(
        CRASH_DATA) else null
    CrashReport.postException(
        8, "Flutter Exception",
        crashMessage, crashDetail, extraMessage)
    result?.success(null)
  }

  companion object {
    const val APP_ID : String = "appId"
    const val IS_DEBUG : String = "isDebug"
    const val INIT_BUG_METHOD : String = "init_bug"
    const val CHANNEL : String = "channel"
    const val POST_EXCEPTION = "post_exception"
    const val CRASH_MESSAGE = "crash_message"
    const val CRASH_DETAIL = "crash_detail"
    const val CRASH_DATA = "crash_data"
    /** Plugin registration.  */
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "du_bug")
      // This path sets the context on the new instance itself, rather than through
      // onAttachedToEngine.
      channel.setMethodCallHandler(DuBugPlugin().apply { context = registrar.context() })
    }
  }
}
