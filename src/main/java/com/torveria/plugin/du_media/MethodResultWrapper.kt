package com.torveria.plugin.du_media

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Forwards each answer to the wrapped result by posting it to a main-looper handler, so calls made
 * from any thread reach the channel on the main thread.
 */
internal class MethodResultWrapper(private val methodResult: MethodChannel.Result) : MethodChannel.Result {
    /**
     * Posting happens even when the code is already on the main thread, so delivery waits for a
     * later turn of the loop.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) {
        handler.post(object : Runnable {
            override fun run() {
                methodResult.success(result)
            }
        })
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        handler.post(object : Runnable {
            override fun run() {
                methodResult.error(errorCode, errorMessage, errorDetails)
            }
        })
    }

    override fun notImplemented() {
        handler.post(object : Runnable {
            override fun run() {
                methodResult.notImplemented()
            }
        })
    }
}
