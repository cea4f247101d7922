/*
 * Shows Android toasts through static helpers that differ only in message type and duration. All
 * of them are gated by the shared isShow switch and skipped for a null context. Each helper first
 * calls Toast.makeText(...).show() directly; if that throws, for example on a thread without a
 * Looper, it prepares a Looper on the calling thread, shows the toast again, schedules
 * quitLoopLater and then blocks in Looper.loop. The quit must be posted before loop() is called,
 * because loop() does not return until the Looper quits.
 */
package com.torveria.du_printer.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Only the companion is meant to be used: the private constructor and the throwing init block stop
 * any instance from being created.
 */
class ToastUtil private constructor() {
    companion object {
        /**
         * Ends the fallback loop after a long toast's time, so the calling thread goes on.
         */
        private fun quitLoopLater() {
            // The !! holds because every caller runs this right after Looper.prepare, which binds
            // a Looper to the current thread.
            val looper = Looper.myLooper()!!
            Handler(looper).postDelayed({ looper.quit() }, 3500)
        }

        /**
         * Public and shared by every helper; setting it to false makes each helper return at once
         * without showing anything.
         */
        var isShow = true
        fun show(context: Context?, content: String) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // If the first attempt throws, a Looper is prepared on the current thread, the
                    // toast is retried, and that Looper's loop runs until the toast has had its time.
                    Looper.prepare()
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
                    quitLoopLater()
                    // Blocks the calling thread for about 3.5 s, until the posted quit ends the
                    // loop; if the thread already had a Looper, Looper.prepare throws instead and
                    // the exception leaves the method.
                    Looper.loop()
                }
            }
        }

        fun showShort(context: Context?, message: CharSequence) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }

        fun showShort(context: Context?, message: Int) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }

        fun showLong(context: Context?, message: CharSequence) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }

        fun showLong(context: Context?, message: Int) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }

        /**
         * The duration is passed straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
         * Toast.LENGTH_LONG; the fallback still quits its loop after 3500 ms whatever the
         * duration.
         */
        fun show(context: Context?, message: CharSequence, duration: Int) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, duration).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, duration).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }

        fun show(context: Context?, message: Int, duration: Int) {
            if (!isShow) return
            if (context != null) {
                try {
                    Toast.makeText(context, message, duration).show()
                } catch (e: Exception) {
                    Looper.prepare()
                    Toast.makeText(context, message, duration).show()
                    quitLoopLater()
                    Looper.loop()
                }
            }
        }
    }

    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }
}
