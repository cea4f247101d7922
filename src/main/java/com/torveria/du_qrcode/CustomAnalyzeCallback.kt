package com.torveria.du_qrcode

import android.content.Intent
import android.graphics.Bitmap
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.flutter.plugin.common.MethodChannel

/**
 * 图片识别回调
 */
class CustomAnalyzeCallback(private val result: MethodChannel.Result, private val intent: Intent) : CodeUtils.AnalyzeCallback {

    override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
        this.result.success(result)
    }

    override fun onAnalyzeFailed() {
        // ERROR_CODE from the intent becomes the Flutter error code, ANALYZE_FAILED when it has none.
        this.result.error(intent.getStringExtra("ERROR_CODE") ?: DuQrcodePlugin.ERROR_ANALYZE, null, null)
    }

}
