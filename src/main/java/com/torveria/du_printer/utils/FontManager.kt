/*
 * Caches typefaces by asset path in one shared instance built on the application context, so it
 * keeps no Activity alive.
 */
package com.torveria.du_printer.utils

import android.content.Context
import android.graphics.Typeface

/**
 * Loads typefaces from the assets once and keeps them. A missing asset gives null.
 */
class FontManager private constructor(private val context: Context) {
    private val fonts = HashMap<String, Typeface?>()

    /**
     * getOrPut treats a stored null as absent, so an asset that failed to load is tried again on
     * each call.
     */
    fun getFont(asset: String?): Typeface? {
        if (asset == null) return null
        return fonts.getOrPut(asset) {
            try {
                Typeface.createFromAsset(context.assets, asset)
            } catch (e: RuntimeException) {
                null
            }
        }
    }

    companion object {
        private var mInstance: FontManager? = null

        /**
         * Synchronized so that two threads can't both create an instance.
         */
        @Synchronized
        fun getInstance(context: Context): FontManager {
            if (mInstance == null) {
                mInstance = FontManager(context.applicationContext)
            }
            return mInstance!!
        }
    }
}
