/*
 * Runs a camera scan screen that returns a decoded code to its caller through setResult and then
 * finishes. A result from the scan view is posted to a background HandlerThread. There it may save
 * the preview frame as a WEBP file in a size-capped cache folder, and then it packs the content,
 * file path, file name and format ordinal into the result bundle. A light sensor listener is
 * active only between onResume and onPause. Typed input from a second screen and back presses also
 * end the screen with RESULT_OK, and the bundle carries success or failure.
 */
package com.torveria.du_qrcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.torveria.duapp.scan.ScanResult
import com.torveria.duapp.scan.codes.BarcodeFormat
import com.torveria.duapp.scan.thread.FrameData
import com.torveria.duapp.scan.utils.YUVUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.activity_scan.*

import java.io.File
import java.io.FileOutputStream

class DScanActivity : FragmentActivity() {

    private var sensorManager: SensorManager? = null // 1、管理器
    private var lightSensor: Sensor? = null // 2、传感器
    private var sensorEventListener: SensorEventListener? = null // 3、事件监听器

    companion object {
        private const val SCAN_CONTINUOUS_TIME = "scan_continuous_time"
        private const val COLLECT_CAMERA_DATA = "collect_camera_data"
        private const val HINT_TEXT = "hintText"
        private const val IS_INPUT = "isInput"
        /**
         * This flag lives in the companion, so the torch state outlives one screen, and the next
         * instance starts from the last toggled value.
         */
        var isLightOpen = false
        /**
         * This is also companion state; onCreate overwrites it from the intent on each start and
         * falls back to true only when the extra is absent.
         */
        private var isInput = true
        private const val REQUEST_IMAGE = 101
        const val REQUEST_CODE_INPUT = 0x123
        private var hintText = ""
        /**
         * All four extras are always written here, so onCreate reads the caller's values rather
         * than its own fallbacks. The defaults here turn collecting on, pass a continuous time of
         * -1 and hide the input button.
         */
        fun launch(activity: Activity, requestCode: Int,continuousTime: Long = -1L,
                   collectData: Boolean = true,hintText:String="请输入。。。",isInput:Boolean=false) {
            val intent = Intent(activity, DScanActivity::class.java)
            intent.putExtra(COLLECT_CAMERA_DATA, collectData)
            intent.putExtra(SCAN_CONTINUOUS_TIME, continuousTime)
            intent.putExtra(HINT_TEXT, hintText)
            intent.putExtra(IS_INPUT, isInput)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var handler: Handler

    /**
     * This is 25 × 1024 × 1024 = 26,214,400 bytes, the folder size at which saved frames are
     * cleared before the next write.
     */
    private val twentyFiveM = 25 * 1024 * 1024
    /**
     * This is set only when collectData is true, and checkNeedSaveCameraData is reached only under
     * that same flag, so the lateinit is read only after it is set.
     */
    private lateinit var directoryPath: File

    /**
     * Started in onCreate before handler is built from its looper, so frame conversion and file
     * writing run off the thread that delivers scan results.
     */
    private val handlerThread = HandlerThread("result_notify")

    private var collectData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        collectData = intent.getBooleanExtra(COLLECT_CAMERA_DATA, false)
        isInput = intent.getBooleanExtra(IS_INPUT, true)
        // 1、实例化管理器
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // 2、实例化传感器（光线）
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        val lightValue = findViewById<ImageView>(R.id.imgLight)
        // 3、实例化事件监听器
        sensorEventListener = LightSensorEventListener(lightValue)
        initFile()
        initView()
    }

    private fun initFile() {
        if (!collectData) {
            return
        }
        directoryPath = FileUtils.getExternalCacheDir(this, "du_scan")
    }

    private fun initView() {
        val continuousScanTime = intent.getLongExtra(SCAN_CONTINUOUS_TIME, -1L)
        scanView.init(collectData, continuousScanTime)
        scanView.resultListener = object : IResultListener {
            override fun onResult(result: ScanResult) {
                handler.post {
                    val fileName = result.getFileName()
                    // Three outcomes reach the bundle: null when the result has no preview frame,
                    // an empty string when there is a frame but collecting is off or the code is
                    // not QR, and otherwise the saved path, or null if saving failed.
                    val saveImageUrl = if (result.previewData != null) {
                        if (collectData && result.format == BarcodeFormat.QR_CODE) {
                            checkNeedSaveCameraData(result.previewData, fileName)
                        } else {
                            ""
                        }
                    } else {
                        null
                    }
                    // The format travels as its enum ordinal, so a receiver must map it back using
                    // the same BarcodeFormat order.
                    notifyResult(result.content, saveImageUrl, fileName,result.format.ordinal)
                }
            }

        }
        findViewById<ImageView>(R.id.imgLight).setOnClickListener {
            // The shared flag is flipped first and then handed to the scan view, so the button and
            // later instances agree on the torch state.
            isLightOpen = !isLightOpen
            scanView.openLight(isLightOpen)
        }
        findViewById<TextView>(R.id.tvInput).setOnClickListener {
            // launch always puts this extra, so the cast to String holds for screens started
            // through it.
            hintText = intent?.getStringExtra(HINT_TEXT) as String
            InputActivity.launch(this,hintText,REQUEST_CODE_INPUT)
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        findViewById<TextView>(R.id.tvInput).visibility=if(isInput) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Converts the frame to a bitmap and writes it under fileName in the cache folder. It returns
     * the absolute path, or null when conversion yields no bitmap or any step throws, and it
     * closes the stream on both paths.
     */
    private fun checkNeedSaveCameraData(frameData: FrameData, fileName: String): String? {
        val bitmap = YUVUtils.convertYUVToBitmap(frameData)
        var fos: FileOutputStream? = null
        var path = ""
        if (bitmap != null) {
            try {
                // The size is checked before this frame is added, so a folder at 26,214,400 bytes
                // or more is cleared first and the new file is written afterwards.
                if (FileUtils.getFolderSize(directoryPath) >= twentyFiveM) {
                    FileUtils.deleteFolderFile(directoryPath.absolutePath, false)
                }
                // A frame whose file name matches an earlier one replaces it, because
                // FileOutputStream truncates an existing file.
                path = directoryPath.absolutePath + File.separator + fileName
                val file = File(path)
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.WEBP, 80, fos);
                fos.flush()
                fos.close()
                Thread.sleep(100)
                return path
            } catch (e: Exception) {
                e.printStackTrace()
                fos?.close()
                return null
            }
        }
        return null
    }

    /**
     * Sets RESULT_OK with the bundle and finishes, then calls quitSafely, which lets messages
     * already queued on the thread run before its looper stops.
     */
    private fun notifyResult(content: String, filePath: String?, fileName: String = "",codeType:Int) {
        val intent = Intent()
        val bundle = Bundle()
        Log.i("notifyResult", content)
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
        bundle.putString(CodeUtils.RESULT_STRING, content)
        bundle.putString("filePath", filePath)
        bundle.putString("fileName", fileName)
        bundle.putInt("codeType",codeType)
        intent.putExtras(bundle)
        this@DScanActivity.setResult(RESULT_OK, intent)
        this.finish()
        handlerThread.quitSafely()
    }

    override fun onResume() {
        super.onResume()
        scanView.start()
        // Registration is skipped when the device has no light sensor, so the listener then never
        // fires.
        if (null != lightSensor) { // 传感器可用
            if (null != sensorManager) { // 注册监听器
                sensorManager?.registerListener(
                    sensorEventListener, lightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        scanView.stop()
        // This pairs with the registration in onResume, so sensor updates stop while the screen is
        // not in front.
        sensorManager?.unregisterListener(sensorEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving by back or typed input sends no result, so the thread is quit here too.
        handlerThread.quitSafely()
    }

    /**
     * Maps an analysis outcome to a result: success carries the string, and failure carries an
     * empty string with RESULT_FAILED. Both report RESULT_OK and finish.
     */
    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            bundle.putString(CodeUtils.RESULT_STRING, result)
            resultIntent.putExtras(bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            bundle.putString(CodeUtils.RESULT_STRING, "")
            resultIntent.putExtras(bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取选择照片的数据视图
        if (requestCode == REQUEST_IMAGE) {
            //获取选中图片的路径
            if (data != null) {
                // The chosen image's path is returned inside a nested bundle under secondBundle
                // with the key path, not in the top-level extras used by scan results.
                val imgPath = ImageUtil.getImageAbsolutePath(this, data.data)
                val resultIntent = Intent()
                resultIntent.setClass(this, DuQrcodePlugin::class.java)
                val bundle = Bundle()
                bundle.putString("path", imgPath)

                resultIntent.putExtra("secondBundle", bundle)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        } else if (requestCode == REQUEST_CODE_INPUT) {
            // Text typed in InputActivity, read from the extra data, is treated as a successful
            // decode; any other result code sends nothing and keeps this screen open.
            if (resultCode == RESULT_OK) {
                analyzeCallback.onAnalyzeSuccess(null, data?.getStringExtra("data"))
            }
        }
    }

    /**
     * Back also reports RESULT_OK, with RESULT_FAILED in the bundle and no result string, so
     * callers must tell a cancel from a scan by the bundle, not by the result code.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
        resultIntent.putExtras(bundle)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
