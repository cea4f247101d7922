/*
 * Keeps one process-wide loading dialog and a flag that says whether it is showing. showLoading
 * and hideLoading are synchronized on the object, so a show and a hide cannot interleave. Repeated
 * shows are ignored until a hide clears the flag, and hideLoading works with no dialog, where it
 * only resets the flag.
 */
package com.melnetec.com.du_flutter_loading

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.util.Log

object LoadingUtils {
    var progressDialog: Dialog? = null
    @Volatile
    var isShow = false

    @Synchronized
    fun showLoading(context: Context) {
        if (isShow) {
            return
        }
        isShow = true

        // On failure, drop the dialog and reset the state.
        try {
            // The dialog is built once and reused while the context stays the same.
            if (progressDialog == null || (progressDialog?.context as? ContextWrapper)?.baseContext !== context) {
                progressDialog = Dialog(context, R.style.NoBackDialog)
                progressDialog?.setContentView(R.layout.loading_layout)
                progressDialog?.setCancelable(false)
                progressDialog?.setCanceledOnTouchOutside(false)
            }
            progressDialog?.show()
        } catch (e: Exception) {
            progressDialog = null
            isShow = false
        }
    }

    @Synchronized
    fun hideLoading() {
        progressDialog?.dismiss()
        isShow = false
    }

    private fun log(content: String) {
        Log.i("Loading", content)
    }
}
