/*
 * Hosts a library capture fragment that scans a code and returns its text, with a torch toggle and
 * an optional route to typed input. Every exit sets RESULT_OK, and callers tell success from
 * failure by CodeUtils.RESULT_TYPE, with the text under CodeUtils.RESULT_STRING. Typed text from
 * InputActivity goes through the same success callback, so both paths produce one result shape.
 * The light listener runs only between onResume and onPause, and the torch flag lives in the
 * companion so the listener can read it.
 */
package com.torveria.du_qrcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.activity_second.*

/**
 * 描述:扫一扫
 */
class ScanActivity : FragmentActivity() {

    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    private var sensorEventListener: SensorEventListener? = null

    // Defaults to true, so the typed-input link shows when the caller passes no flag.
    private var isInput = true
    private var hintText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second)
        val captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        // analyzeCallback is a property set when the object is constructed, so it already exists
        // here even though it is declared further down.
        captureFragment.setAnalyzeCallback(analyzeCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        //得到光线传感器对象
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)

        //创建光线变化的事件监听器对象
        sensorEventListener =LightSensorEventListener(imgLight)

        initData()
        initView()
    }

    private fun initData() {
        isInput = intent.getBooleanExtra(IS_INPUT, true)
        hintText = intent.getStringExtra(HINT_TEXT)
    }

    /**
     * 注册监听器
     */
    override fun onResume() {
        super.onResume()
        // On a device without a light sensor no listener is registered, so imgLight keeps the
        // visibility the layout gives it.
        if (lightSensor != null) {
            sensorManager?.registerListener(sensorEventListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onPause() {
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(sensorEventListener)
        }
        super.onPause()
    }

    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            bundle.putString(CodeUtils.RESULT_STRING, result)
            resultIntent.putExtras(bundle)
            this@ScanActivity.setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            // A failure still reports RESULT_OK, with an empty string rather than a missing one,
            // so callers must check RESULT_TYPE.
            bundle.putString(CodeUtils.RESULT_STRING, "")
            resultIntent.putExtras(bundle)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun initView() {
        imgLight.setOnClickListener(View.OnClickListener {
            // The shared flag is flipped before the library call, so the sensor listener will not
            // hide the toggle while the torch is on.
            isLightOpen = !isLightOpen
            CodeUtils.isLightEnable(isLightOpen)
        })

        tvInput.setOnClickListener(View.OnClickListener {
            InputActivity.launch(this@ScanActivity,hintText,REQUEST_CODE_INPUT)
        })
        scan_back.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        tvInput.visibility = if (isInput) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE) {

            if(data!=null) {

                val uri = data.data
                val path = ImageUtil.getImageAbsolutePath(this@ScanActivity,uri)
                // 返回所选图片的路径
                val resultIntent = Intent()
                // The path is returned in a bundle under "secondBundle" rather than under the
                // CodeUtils keys.
                resultIntent.setClass(this, DuQrcodePlugin::class.java)
                val bundle = Bundle()
                bundle.putString("path",path)
                resultIntent.putExtra("secondBundle", bundle);
                setResult(Activity.RESULT_OK, resultIntent);
                finish()
            }
        }else if(requestCode== REQUEST_CODE_INPUT&&resultCode==Activity.RESULT_OK){
            // Passing a null bitmap reuses the scan success path, so typed "ABC" comes back as
            // RESULT_SUCCESS with RESULT_STRING "ABC".
            analyzeCallback.onAnalyzeSuccess(null,data?.getStringExtra("data"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        val resultIntent=Intent()
        val bundle=Bundle()
        // The back key reports a failed scan with no RESULT_STRING, not a cancelled result.
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
        resultIntent.putExtras(bundle)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        private const val HINT_TEXT = "hintText"
        private const val IS_INPUT = "isInput"
        const val REQUEST_CODE_INPUT=291
        /**
         * This flag lives in the companion object, so it outlives each activity instance and is
         * not reset when the scanner opens again.
         */
        var isLightOpen=false
        private const val REQUEST_IMAGE = 101

        fun launch(activity: Activity, isInput: Boolean, hintText: String, requestCode: Int) {
            val intent = Intent(activity, ScanActivity::class.java)
            intent.putExtra(HINT_TEXT, hintText)
            intent.putExtra(IS_INPUT, isInput)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
