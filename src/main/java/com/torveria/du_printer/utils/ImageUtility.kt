package com.torveria.du_printer.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ImageUtility {

    /**
     * Draws the view into a bitmap. A view that was never attached is measured at its wanted size
     * and laid out first.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(unspecified, unspecified)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
