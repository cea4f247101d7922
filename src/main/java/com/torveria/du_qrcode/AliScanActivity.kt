/*
 * Runs a camera scan screen and hands its outcome back to the activity that started it through
 * setResult. A successful result, whether scanned or typed, is a bundle with CodeUtils.RESULT_TYPE
 * set to RESULT_SUCCESS and the text under CodeUtils.RESULT_STRING. Callers start it with launch,
 * which passes the hint text as an extra. Tapping the input view forwards that hint to
 * InputActivity, and a RESULT_OK reply from it finishes this screen the same way a scan does.
 * onResume and onPause resume and pause the scan view and register and unregister the light sensor
 * listener together.
 */
package com.torveria.du_qrcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torveria.aliscan.AliScanOption
import com.torveria.aliscan.IScanListener
import com.torveria.aliscan.utils.ScreenUtil
import com.torveria.aliscan.widgets.AliScanView
import com.uuzuche.lib_zxing.activity.CodeUtils

class AliScanActivity : FragmentActivity() {
    companion object {
        private const val HINT_TEXT = "hintText"
        /**
         * Decides whether tvInput is shown in initView. It lives in the companion object, so all
         * instances share it.
         */
        private var isInput = true
        /**
         * Set from the launching intent each time the input view is tapped, just before
         * InputActivity is launched.
         */
        private var hintText = ""

        /**
         * @param hintText  input dialog tip text
         */
        fun launch(
            activity: Activity,
            requestCode: Int,
            hintText: String = "请输入。。。"
        ) {
            // The hint travels under HINT_TEXT, and the result returns to the caller's
            // onActivityResult with this requestCode.
            val intent = Intent(activity, AliScanActivity::class.java)
            intent.putExtra(HINT_TEXT, hintText)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * These three stay null until onCreate runs, and lightSensor stays null on a device without a
     * light sensor.
     */
    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    private var sensorEventListener: SensorEventListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_ant)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        // The listener is given the torch button view, so sensor readings can act on that button.
        sensorEventListener = LightSensorEventListener(findViewById(R.id.imgLight))
        initView()

    }

    private fun initView() {
        val scanOption = AliScanOption()
            .setBorderColor(Color.TRANSPARENT)
            .setCornerThickness(ScreenUtil.dp2px(this, 2f))
            .setCornerColor(resources.getColor(R.color.color_more_blue))
            .setLaserBackgroundResource(R.mipmap.img_scanner_grid)
            .setFrameCornerInside(true)
            .setScanBoxTips("")
            .setLaserLineMoveInterval(1500)

        // Options are applied before the listener is set, so the scan view is configured before
        // any result can arrive.
        findViewById<AliScanView>(R.id.scanView).applyScanOptions(scanOption)
        findViewById<AliScanView>(R.id.scanView).setListener(object : IScanListener {

            override fun openCameraError() {
            }

            // Packs the text the same way onActivityResult does, so the caller reads one format
            // whether the code was scanned or typed.
            override fun onResult(result: String, format: String) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                bundle.putString(CodeUtils.RESULT_STRING, result)
                intent.putExtras(bundle)
                this@AliScanActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onFail() {
            }

            override fun onPressBackKey() {
            }
        })

        findViewById<ImageView>(R.id.imgLight).setOnClickListener {
            // The torch flag lives on DScanActivity, so it is shared. Each tap flips it and passes
            // the new value to the scan view.
            DScanActivity.isLightOpen = !DScanActivity.isLightOpen
            findViewById<AliScanView>(R.id.scanView).openLight(DScanActivity.isLightOpen)
        }

        findViewById<TextView>(R.id.tvInput).setOnClickListener {
            // Read at tap time. The extra is present when the screen was started through launch.
            hintText = intent?.getStringExtra(HINT_TEXT) as String
            InputActivity.launch(this, hintText, DScanActivity.REQUEST_CODE_INPUT)
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvInput).apply {
            // INVISIBLE hides the input entry but keeps its layout space.
            visibility = if (!isInput) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply to the input request finishes this screen. Any other result leaves the
        // scanner open.
        if (requestCode == DScanActivity.REQUEST_CODE_INPUT && resultCode == RESULT_OK) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            // The typed text comes from the "data" extra and is null if InputActivity sent none.
            bundle.putString(CodeUtils.RESULT_STRING, data?.getStringExtra("data"))
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * super is not called, so the caller always gets RESULT_CANCELED with RESULT_FAILED and
     * "Error" instead of a bare cancel.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
        bundle.putString(CodeUtils.RESULT_STRING, "Error")
        intent.putExtras(bundle)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AliScanView>(R.id.scanView).onResume()
        if (lightSensor != null) {
            // Registers only when a light sensor exists, while onPause unregisters
            // unconditionally, so the listener runs only while the screen is resumed.
            sensorManager?.registerListener(sensorEventListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<AliScanView>(R.id.scanView).onPause()
        sensorManager?.unregisterListener(sensorEventListener)
    }
}
