/*
 * Opens the plugin's media screens for Dart method calls and answers each call from the screen's
 * outcome. A launch method first claims the single pending slot (result and call), then starts a
 * camera, gallery picker or identify screen with its request code. Later, onActivityResult matches
 * that code, sends the data back and frees the slot. Calls that arrive while the slot is held are
 * refused. A lifecycle hook answers null when a screen that the plugin's activity opened for a
 * result is destroyed while the call is still open.
 */
package com.torveria.plugin.du_media

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.torveria.plugin.du_media.activity.CameraActivity
import com.torveria.plugin.du_media.activity.IdentifyCameraActivity
import com.torveria.plugin.du_media.glide.GlideEngine
import com.torveria.plugin.du_media.model.IdentifyOptionalModel
import com.torveria.plugin.du_media.model.toIdentifyModels
import com.torveria.plugin.du_media.model.toIdentifyParamMap
import com.torveria.plugin.du_media.model.toListIdentifyParam
import com.torveria.plugin.du_media.util.PicModeUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ActivityListener(application: Application, var activity: Activity) : PluginRegistry.ActivityResultListener {
    /**
     * Intent extra key under which the identify screen returns its list of IdentifyOptionalModel.
     */
    private val EXTRA_MODEL_LIST = "modelList"

    /**
     * The one pending Dart call; a non-null value means a screen is open, and any new call is
     * refused.
     */
    var result: MethodChannel.Result? = null
    var call: MethodCall? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // take picture
                REQUEST_CODE_TAKE_PICTURE -> {
                    result?.success(data?.getStringExtra("data"))
                    // Clearing the slot after each answer lets the next launch register.
                    unRegisterMethod()
                }
                // select pictures
                REQUEST_CODE_SELECT_PICTURE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    result?.success(PicModeUtil.localMedias2List(selectList))
                    unRegisterMethod()
                }
                // identify pictures
                REQUEST_CODE_IDENTIFY_PICTURE -> {
                    with(data?.getParcelableArrayListExtra<IdentifyOptionalModel>(EXTRA_MODEL_LIST) as List<IdentifyOptionalModel>) {
                        val list = toIdentifyParamMap()
                        result?.success(list)
                    }
                    unRegisterMethod()
                }
            }
        }
        // Claims the three plugin request codes whatever the resultCode is. A non-OK result
        // answers nothing here, so the call stays pending until the launch callback or the destroy
        // hook answers it.
        return requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_SELECT_PICTURE
                || requestCode == REQUEST_CODE_IDENTIFY_PICTURE
    }

    private fun unRegisterMethod() {
        result = null
        call = null
    }

    /**
     * Stores the call's result wrapped, so every answer is posted to the main thread. If a result
     * is already stored, for example when a second select_picture arrives while the gallery is
     * open, the new call gets an already_active error, and false tells the caller not to launch.
     */
    private fun registerMethod(call: MethodCall, result: MethodChannel.Result): Boolean {
        if (this.result != null) {
            result.error("already_active", "a media call is still pending", null)
            return false
        }
        this.result = MethodResultWrapper(result)
        this.call = call
        return true
    }

    fun takePicture(call: MethodCall, rawResult: MethodChannel.Result) {
        if (!registerMethod(call, rawResult)) {
            return
        }
        // When CameraActivity invokes the trailing lambda, it answers null and frees the slot.
        CameraActivity.launch(activity, REQUEST_CODE_TAKE_PICTURE) {
            this.result?.success(null)
            unRegisterMethod()
        }
    }

    fun selectPictures(call: MethodCall, rawResult: MethodChannel.Result) {
        if (!registerMethod(call, rawResult)) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as Map<String, Any>
        // The count argument caps the selection; if it is absent the cap is 1, and {"count": 9}
        // allows up to 9 images.
        val max = arguments["count"] as Int? ?: 1
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(max)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .previewImage(true)
            .forResult(REQUEST_CODE_SELECT_PICTURE)
    }

    fun showIdentifyCamera(call: MethodCall, rawResult: MethodChannel.Result) {
        if (!registerMethod(call, rawResult)) {
            return
        }
        val arguments = call.arguments
        @Suppress("UNCHECKED_CAST")
        if (arguments is Map<*, *>) {
            arguments as Map<String, *>
            val index = arguments["index"] as Int
            print("index: $index")

            // Converts the steps list of string maps to identify params and then to models, which
            // the identify screen receives along with the starting index.
            val list = with(arguments["steps"] as List<Map<String,String>>) { toListIdentifyParam() }
            print("list: ${list.size}")
            print("type: ${arguments["type"]}")

            IdentifyCameraActivity.launch(activity, list.toIdentifyModels() as ArrayList<IdentifyOptionalModel>, index, REQUEST_CODE_IDENTIFY_PICTURE, false, 1)
        }

    }

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity?) {}
                override fun onActivityResumed(activity: Activity?) {}
                override fun onActivityPaused(activity: Activity?) {}
                override fun onActivityStopped(activity: Activity?) {}
                override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
                override fun onActivityDestroyed(activity: Activity?) {
                    // Only a screen that the plugin's activity opened for a result ends the call;
                    // screens that it opens in turn, such as the picker's preview, do not.
                    if (result != null && activity?.callingActivity == this@ActivityListener.activity.componentName) {
                        result?.success(null)
                        unRegisterMethod()
                    }
                }
            })
    }
}
