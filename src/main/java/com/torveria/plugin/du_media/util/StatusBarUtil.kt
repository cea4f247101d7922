package com.torveria.plugin.du_media.util

import android.content.Context

object StatusBarUtil {

    /** The system's status bar height in pixels, 0 when it has none. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
