/*
 * Full-screen camera screen that takes one picture and returns the saved JPEG's path to its
 * caller. Callers go through launch, which asks for camera and storage permissions first. The
 * activity attaches mCallback to cameraView, starts the camera in onResume when CAMERA is granted,
 * and stops it in onPause. A capture tap leads to onPictureTaken, which writes the bytes on a
 * lazily started background thread and finishes with the file path under DATA. Closing or going
 * back also finishes with RESULT_OK but an empty DATA string, so callers tell a cancel from a
 * capture by checking for an empty path, not the result code.
 */
package com.torveria.plugin.du_media.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.cameraview.CameraView
import com.google.android.cameraview.Size
import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.helper.ImageUtility
import com.torveria.plugin.du_media.model.ImageParameters
import com.torveria.plugin.du_media.util.HPDisplayUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_camera.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class CameraActivity : Activity() {

    companion object {
        val TAG: String = CameraActivity::class.java.simpleName

        /**
         * Request code matched in onActivityResult to forward a "path" extra from a preview
         * screen.
         */
        const val REQ_PREVIEW: Int = 0x01

        const val REQUEST_CODE_TAKE_PICTURE = 0x123

        /**
         * Extra key for the returned picture path; an empty string means no picture was taken.
         */
        const val DATA: String = "data"

        @SuppressLint("CheckResult")
        fun launch(activity: Activity, requestCode: Int, onDenied: () -> Unit = {}) {
            // request emits one combined boolean: the activity opens only if all three permissions
            // are granted; otherwise a toast is shown and onDenied runs.
            RxPermissions(activity).apply {
                setLogging(false)
            }.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(
                { isGranted ->
                    if (isGranted) {
                        // requestCode is passed through unchanged, so the caller's
                        // onActivityResult gets the path under DATA with its own code.
                        val intent = Intent(activity, CameraActivity::class.java)
                        activity.startActivityForResult(intent, requestCode)
                    } else {
                        Toast.makeText(activity, "获取相机权限失败", Toast.LENGTH_SHORT).show()
                        // onDenied runs after the toast; by default it does nothing.
                        onDenied()
                    }

                }, { t ->
                    Log.e("Constraints", "onError", t)
                }, {
                    Log.i("Constraints", "OnComplete")
                }
            )
        }
    }

    private var mBackgroundHandler: Handler? = null

    /**
     * Creates the "background" HandlerThread on first use and reuses its handler afterwards;
     * onDestroy quits the looper and clears the field, so a later access would start a fresh
     * thread.
     */
    private val backgroundHandler: Handler
        get() {
            if (mBackgroundHandler == null) {
                val thread = HandlerThread("background")
                thread.start()
                mBackgroundHandler = Handler(thread.looper)
            }
            return mBackgroundHandler!!
        }

    /**
     * Returns the saved file path under DATA with RESULT_OK and closes the screen; it is called
     * from the background thread once the JPEG is written.
     */
    private fun resultPic(path: String) {
        with(Intent()) {
            putExtra(DATA, path)
            setResult(RESULT_OK, this)
        }
        finish()
    }

    /**
     * Holds the preview size and the cover layout values computed in updatePreviewSize.
     */
    private var mImageParameters = ImageParameters()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        initView()
        initListener()
    }

    private fun initView() {
        cameraView?.addCallback(mCallback)
        // Flash starts off, which keeps toggleFlashMode and the ivFlash selected state in step:
        // off means unselected, torch means selected.
        cameraView?.flash = CameraView.FLASH_OFF
        initListener()
    }

    private fun initListener() {
        btnClose.setOnClickListener {
            with(Intent()) {
                // An empty path tells the caller the user closed without taking a picture.
                putExtra(DATA, "")
                setResult(RESULT_OK, this)
            }
            finish()
        }

        ivFlash.setOnClickListener {
            toggleFlashMode()
            // The icon state is flipped separately from the camera, so the two match only because
            // both start from off.
            ivFlash.isSelected = !ivFlash.isSelected
        }

        changeCamera.setOnClickListener {
            toggleCamera()
        }

        captureImageButton.setOnClickListener {
            // Capture is asynchronous; the bytes arrive later in mCallback.onPictureTaken.
            cameraView?.takePicture()
            print("take picture")
        }

    }

    private fun toggleFlashMode() {
        // Only FLASH_OFF and FLASH_TORCH are cycled; any mode other than off switches to off.
        if (cameraView?.flash == CameraView.FLASH_OFF) {
            cameraView?.flash = CameraView.FLASH_TORCH
        } else {
            cameraView?.flash = CameraView.FLASH_OFF
        }
    }

    private fun toggleCamera() {
        // Any facing other than back switches to back.
        if (cameraView?.facing == CameraView.FACING_BACK) {
            cameraView?.facing = CameraView.FACING_FRONT
        } else {
            cameraView?.facing = CameraView.FACING_BACK
        }
    }

    private val mCallback = object : CameraView.Callback() {
        override fun onCameraOpened(cameraView: CameraView?) {
        }

        override fun onCameraClosed(cameraView: CameraView?) {
            Log.d(TAG, "onCameraClosed")
        }

        override fun onCameraError(cameraView: CameraView?) {
            Log.e(TAG, "onCameraError")
        }

        override fun onPictureTaken(cameraView: CameraView?, data: ByteArray) {
            Log.d(TAG, "onPictureTaken " + data.size)
            // File writing is posted to the handler's thread so it runs off the main thread.
            backgroundHandler.post {
                val time = System.currentTimeMillis()
                val sendImageFile = ImageUtility.getSendImageFile()
                // mkdir creates only the last directory, so its parent directories must already
                // exist.
                if (!sendImageFile.exists()) {
                    sendImageFile.mkdir()
                }
                // The name uses the capture time in milliseconds; for example, 12345 gives
                // picture_12345.jpg.
                val file = File(sendImageFile, String.format("picture_%s.jpg", time.toString()))
                var os: OutputStream? = null
                try {
                    os = FileOutputStream(file)
                    os.write(data)
                    os.close()
                    // resultPic runs only after a successful write; on IOException a warning is
                    // logged and the activity stays open.
                    resultPic(file.absolutePath)
                } catch (e: IOException) {
                    Log.w(TAG, "Cannot write to $file", e)
                } finally {
                    try {
                        // Closing again in finally covers a write that threw before close was
                        // reached.
                        if (null != os) {
                            os.close()
                        }
                    } catch (e: IOException) {
                    }

                }
            }


        }

        override fun updatePreviewSize(cameraView: CameraView?, previewSize: Size?) {
            super.updatePreviewSize(cameraView, previewSize)
            // A missing size gives 0 x 0, which counts as square and takes the 1:1 branch.
            mImageParameters.mPreviewWidth = previewSize?.width ?: 0
            mImageParameters.mPreviewHeight = previewSize?.height ?: 0
            if (mImageParameters.mPreviewHeight == mImageParameters.mPreviewWidth) {
                //1:1
                var params: RelativeLayout.LayoutParams =
                    cameraView?.layoutParams as RelativeLayout.LayoutParams;
                // For a square preview, the camera view is placed below the rlTools bar instead of
                // sizing the bottom cover.
                params.addRule(RelativeLayout.BELOW, R.id.rlTools)
                cameraView.layoutParams = params
            } else {
                // Expected preview height at full screen width; for example, screenW 1080 and
                // ratio 1.5 give 1620.
                var developHeight =
                    HPDisplayUtil.screenW * mImageParameters.ratio
                // The top offset is 50 dp in pixels, e.g. 150 px at density 3, which makes
                // startRatio 150 / 1620 ≈ 0.093.
                mImageParameters.start =
                    (HPDisplayUtil.convertDIP2PX(this@CameraActivity, 50.0f))
                mImageParameters.startRatio =
                    (mImageParameters.start.toFloat()) / developHeight.toFloat()
                // Height left below a screen-width square after the top offset: with the numbers
                // above, 1620 - 150 - 1080 = 390 px, which becomes the bottom cover's height.
                mImageParameters.end = developHeight.toInt() - mImageParameters.start - HPDisplayUtil.screenW
                var params: RelativeLayout.LayoutParams =
                    (coverBottomView!!.layoutParams as RelativeLayout.LayoutParams)
                params.height = mImageParameters.end
                coverBottomView?.layoutParams = params
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The camera starts only when CAMERA is granted, because a direct launch skips launch's
        // permission request; start failures are logged instead of crashing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraView.start()
            } catch (e: Exception) {
                Log.e(TAG, "start camera fail", e)
            }

        }
    }

    override fun onPause() {
        try {
            // The camera is released on every pause and reopened in onResume; errors when stopping
            // are only logged.
            cameraView.stop()
        } catch (e: Exception) {
            Log.e(TAG, "stop camera fail", e)
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely lets writes already queued finish before the thread ends.
        mBackgroundHandler?.looper?.quitSafely()
        mBackgroundHandler = null
    }

    override fun onBackPressed() {
        with(Intent()) {
            // Back counts as a cancel: RESULT_OK with an empty path, the same as btnClose.
            putExtra(DATA, "")
            setResult(RESULT_OK, this)
        }
        super.onBackPressed()
        finish()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Results other than OK are ignored and the camera stays open.
        if (resultCode != RESULT_OK) return
        if (REQ_PREVIEW == requestCode) {
            // The preview screen's "path" extra is passed on to this activity's caller under DATA.
            var pic = data.getStringExtra("path")
            with(Intent()) {
                print("onActivityResult: path : $pic")
                putExtra(DATA, pic)
                setResult(RESULT_OK, this)
            }
            finish()
        }
    }
}
