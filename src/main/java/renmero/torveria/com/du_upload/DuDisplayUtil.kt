/*
 * Caches the screen size in pixels as portrait values, with screenW the shorter side and screenH
 * the longer; both stay 0 until init runs with a non-null context.
 */
package renmero.torveria.com.du_upload

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DuDisplayUtil {

    var screenW = 0
    var screenH = 0

    fun init(context: Context?) {
        if (context == null) return
        val metrics = DisplayMetrics()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(metrics)
        // Landscape metrics are swapped, so 1080x1920 and 1920x1080 both give screenW 1080 and
        // screenH 1920.
        if (metrics.heightPixels > metrics.widthPixels) {
            screenW = metrics.widthPixels
            screenH = metrics.heightPixels
        } else {
            screenW = metrics.heightPixels
            screenH = metrics.widthPixels
        }
    }
}
