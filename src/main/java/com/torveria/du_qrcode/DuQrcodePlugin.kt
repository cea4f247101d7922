/*
 * Binds the du_qrcode channel. The three scan methods each store the call's Result and start their
 * own screen under a distinct request code. onActivityResult matches that code, takes the stored
 * Result and answers it once. analyzeImage doesn't use the stored Result; its answer goes through
 * CustomAnalyzeCallback. registerWith uses one instance for both roles, so the stored Result is
 * visible where the answer arrives.
 */
package com.torveria.du_qrcode

import android.app.Activity
import android.content.Intent
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
 * Opens the scan screens and decodes image files. A scan's answer comes from onActivityResult;
 * every listener sees every result, so the request codes stay clear of du_printer's 3 and
 * du_media's 291 to 293.
 */
class DuQrcodePlugin(private val activity: Activity) : MethodCallHandler, PluginRegistry.ActivityResultListener {
    /**
     * The call waiting for a scan screen. A new scan replaces it.
     */
    private var scanResult: Result? = null

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "scan" -> {
                // The Result is stored before the screen starts, so it is in place when the answer
                // comes back.
                scanResult = result
                CheckPermissionUtils.initPermission(activity)
                // For scan, isInput defaults to true and the hint to an empty string.
                ScanActivity.launch(activity, call.argument<Boolean>(IS_INPUT) ?: true,
                    call.argument<String>(HINT_TEXT) ?: "", REQUEST_CODE_SCAN)
            }
            "dScan" -> {
                scanResult = result
                CheckPermissionUtils.initPermission(activity)
                // Dart can send the time as an Int or a Long, so it is read as a Number and
                // widened; when missing it is -1. Here isInput defaults to false.
                DScanActivity.launch(activity, REQUEST_CODE_D_SCAN, (call.argument<Number>(CONTINUOUS_TIME) ?: -1L).toLong(),
                    call.argument<Boolean>(COLLECT_DATA) ?: true, call.argument<String>(HINT_TEXT) ?: "",
                    call.argument<Boolean>(IS_INPUT) ?: false)
            }
            "aliScan" -> {
                scanResult = result
                CheckPermissionUtils.initPermission(activity)
                AliScanActivity.launch(activity, REQUEST_CODE_ALI_SCAN, call.argument<String>(HINT_TEXT) ?: "")
            }
            "analyzeImage" -> {
                // The ERROR_CODE extra hands ERROR_ANALYZE to the callback; the image path is the
                // call's arguments as text.
                val intent = Intent().putExtra("ERROR_CODE", ERROR_ANALYZE)
                CodeUtils.analyzeBitmap(call.arguments.toString(), CustomAnalyzeCallback(result, intent))
            }
            else -> result.notImplemented()
        }
    }

    /**
     * A scan that succeeded answers its text. A failed, backed out or cancelled scan answers an
     * error, so the Dart call always ends.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other codes return false, so other listeners can handle them.
        if (requestCode != REQUEST_CODE_SCAN && requestCode != REQUEST_CODE_D_SCAN && requestCode != REQUEST_CODE_ALI_SCAN) {
            return false
        }
        // With no waiting call it returns false. The field is cleared before answering, so each
        // call is answered once.
        val result = scanResult ?: return false
        scanResult = null
        val extras = data?.extras
        // Success needs RESULT_OK and a success type. With null extras the comparison is false,
        // which gives the error branch.
        if (resultCode == Activity.RESULT_OK && extras?.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
            // dScan answers a map of content, file path, file name and codeType; the other scans
            // answer just the text.
            if (requestCode == REQUEST_CODE_D_SCAN) {
                result.success(mapOf("content" to extras.getString(CodeUtils.RESULT_STRING),
                    "filePath" to extras.getString("filePath"), "fileName" to extras.getString("fileName"),
                    "codeType" to extras.getInt("codeType")))
            } else {
                result.success(extras.getString(CodeUtils.RESULT_STRING))
            }
        } else {
            result.error(ERROR_SCAN, "scan failed or cancelled", null)
        }
        return true
    }

    companion object {
        private const val HINT_TEXT = "hintText"
        private const val IS_INPUT = "isInput"
        private const val CONTINUOUS_TIME = "continuousTime"
        private const val COLLECT_DATA = "collectData"
        const val REQUEST_CODE_SCAN = 201
        const val REQUEST_CODE_D_SCAN = 202
        const val REQUEST_CODE_ALI_SCAN = 203
        const val ERROR_SCAN = "SCAN_FAILED"
        const val ERROR_ANALYZE = "ANALYZE_FAILED"

        /**
         * The same instance is both method handler and result listener, so the Result that
         * onMethodCall stores is the one onActivityResult finds.
         */
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "du_qrcode")
            val plugin = DuQrcodePlugin(registrar.activity())
            channel.setMethodCallHandler(plugin)
            registrar.addActivityResultListener(plugin)
        }
    }
}
