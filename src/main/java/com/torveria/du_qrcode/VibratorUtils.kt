package com.torveria.du_qrcode

import android.content.Context
import android.os.Vibrator

/**
 * 描述:震动器
 */
object VibratorUtils {

    private var mVibrator: Vibrator? = null

    /**
     * init must run before shock. Until then, or after clear, shock and clear do nothing.
     */
    fun init(context: Context) {
        mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * 震动“时间”毫秒
     */
    fun shock(time: Long) {
        if (mVibrator != null) {
            mVibrator!!.vibrate(time)
        }

    }

    /**
     * 关闭震动
     */
    fun clear() {
        if (mVibrator != null) {
            mVibrator!!.cancel()
        }
        // After clear, a new init call is needed before shock works again.
        mVibrator = null
    }
}
