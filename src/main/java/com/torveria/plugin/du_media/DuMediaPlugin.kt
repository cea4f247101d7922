/*
 * Dispatches calls on the du_media method channel. The three screen-opening methods go to one
 * shared ActivityListener, which holds the pending result until the screen returns. The folder
 * path and platform queries are answered at once. The internal request codes tie each launch to
 * its branch in ActivityListener.onActivityResult.
 */
package com.torveria.plugin.du_media

import android.app.Application
import android.os.Build
import com.torveria.plugin.du_media.util.BitmapCropUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

private const val METHOD_TAKE_PIC = "take_picture"
private const val METHOD_SELECT_PICTURES = "select_picture"
private const val METHOD_FOLDER_NAME = "pic_folder_name"
private const val METHOD_IDENTIFY_PICTURES = "identify_picture"
/**
 * These values must stay distinct so that each result is routed to the right branch.
 */
internal const val REQUEST_CODE_TAKE_PICTURE = 291
internal const val REQUEST_CODE_SELECT_PICTURE = 292
internal const val REQUEST_CODE_IDENTIFY_PICTURE = 293

class DuMediaPlugin(listener: ActivityListener) : MethodChannel.MethodCallHandler {
    var listener: ActivityListener = listener

    override fun onMethodCall(call: MethodCall, rawResult: MethodChannel.Result) {
        when (call.method) {
            METHOD_TAKE_PIC -> {
                listener.takePicture(call, rawResult) }
            METHOD_SELECT_PICTURES -> {
                listener.selectPictures(call, rawResult)
            }
            METHOD_FOLDER_NAME -> {
                // Answered directly, without the pending slot, so this works while a screen is
                // open.
                rawResult.success(BitmapCropUtil.getSendImageFile().absolutePath)
            }
            "platform" -> {
                rawResult.success("NIEBIN.Android " + Build.VERSION.RELEASE)
            }
            METHOD_IDENTIFY_PICTURES -> {
                listener.showIdentifyCamera(call, rawResult)
            }
            else -> {
                rawResult.notImplemented()
            }
        }
    }

    companion object {
        var methodChannel: MethodChannel? = null

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            methodChannel = MethodChannel(registrar.messenger(), "du_media")
            val listener = ActivityListener(
                registrar.context().applicationContext as Application,
                registrar.activity())
            // The listener is added as a result listener before the handler is set, so results for
            // any launch are delivered to it.
            registrar.addActivityResultListener(listener)
            methodChannel?.setMethodCallHandler(DuMediaPlugin(listener))
        }
    }
}
