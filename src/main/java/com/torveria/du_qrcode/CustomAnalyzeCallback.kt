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
        // A failure is reported only when the intent carries ERROR_CODE, which becomes the Flutter
        // error code.
        intent.getStringExtra("ERROR_CODE")?.let {
            this.result.error(it,null, null)
        }
    }

}
