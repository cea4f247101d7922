/*
 * Looks up the scan screen's BridgeScanView by id each time it is read.
 */
package kotlinx.android.synthetic.main.activity_scan

import android.app.Activity
import com.torveria.du_qrcode.BridgeScanView
import com.torveria.du_qrcode.R

val Activity.scanView: BridgeScanView get() = findViewById(R.id.scanView)
