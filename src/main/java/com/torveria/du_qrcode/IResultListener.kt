/*
 * Callback that is handed one decoded ScanResult.
 */
package com.torveria.du_qrcode

import com.torveria.duapp.scan.ScanResult

interface IResultListener {
    fun onResult(result: ScanResult)
}
