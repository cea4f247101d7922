/*
 * Logging facade whose tag, message and throwable methods have empty bodies, apart from
 * logWebException, which forwards only the throwable to logException.
 */
package com.torveria.du_printer.utils

object MLog {
    val LOGTAG = "duapp"

    private val debugInfo: String
        get() {
            // Frame 0 is this getter and frame 1 its caller, so index 2 names the caller's caller
            // as class, method and line number.
            val stack = Throwable().fillInStackTrace()
            val trace = stack.stackTrace
            return trace[2].className + " " + trace[2].methodName + "():" + trace[2].lineNumber + " "
        }

    fun v(tag: String, info: String) {

    }

    fun d(v: String) {

    }

    fun d(tag: String, info: String) {

    }

    fun i(tag: String, info: String) {
    }

    fun w(tag: String, info: String) {
    }

    fun e(tag: String, info: String) {
    }

    fun e(tag: String, info: String, e: Exception) {
    }

    fun e(tag: String, info: String, e: Throwable) {
    }

    fun w(tag: String, info: String, e: Throwable) {

    }

    fun logException(tr: Throwable) {

    }

    fun logException(tag: String, tr: Throwable) {
    }

    fun logWebException(url: String, tr: Throwable) {
        logException(tr)
    }
}
