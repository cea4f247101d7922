/*
 * Wraps ScanView and acts as its own ScanListener, passing each scan with non-empty content to
 * resultListener. init must be called to apply the Scanner configuration to this view. start and
 * stop map to onResume and onPause, so the host drives the camera from its own lifecycle.
 */
package com.torveria.du_qrcode

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import com.torveria.duapp.scan.ScanResult
import com.torveria.duapp.scan.Scanner
import com.torveria.duapp.scan.view.ScanListener
import com.torveria.duapp.scan.view.ScanView

class BridgeScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScanView(context, attrs, defStyleAttr), ScanListener {
    var resultListener: IResultListener? = null

    init {
        setScanListener(this)
    }

    /**
     * continuousTime defaults to -1 and goes straight to setContinuousScanTime. dumpCameraData
     * switches dumping of camera preview data. Core and max thread pools are both fixed at 4.
     */
    fun init(dumpCameraData: Boolean, continuousTime :Long = -1) {
        Scanner.with(context)
                .setFrameStrokeColor(Color.TRANSPARENT)
                .setFrameCornerWidth(2)
                .setFrameCornerColor(resources.getColor(R.color.scan_corner_color_blue))
                .setLaserBackground(R.mipmap.img_scanner_grid)
                .setCornerColor(resources.getColor(R.color.scan_corner_color_blue))
                .setLaserLineMoveInterval(2500)
                .setFrameCornerInside(true)
                .setContinuousScanTime(continuousTime)
                .setTipText("")
                .dumpCameraPreviewData(dumpCameraData)
                .setCoreThreadPoolSize(4)
                .setMaxThreadPoolSize(4)
                .apply(this)
    }

    fun start() {
        this.onResume()
    }

    fun stop() {
        this.onPause()
    }

    override fun onScanSuccess(result: ScanResult) {
        // TextUtils.isEmpty is true for both null and empty content, so such results never reach
        // resultListener.
        if (TextUtils.isEmpty(result.content)) {
            return
        }
        resultListener?.onResult(result)
    }

    override fun onLightChanged(isLight: Boolean) {

    }

    override fun onOpenCameraError() {
        notifyOpenCameraFail()
    }

    override fun onScanFail() {

    }

    override fun onCollectProfileData(json: String, isSuccess: Boolean) {
    }

    fun notifyOpenCameraFail() {
    }
}
