/*
 * Lookups for imgLight, tvInput and scan_back, with their ids taken from the du_qrcode R class.
 */
package kotlinx.android.synthetic.main.activity_second

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torveria.du_qrcode.R

val Activity.imgLight: ImageView get() = findViewById(R.id.imgLight)
val Activity.tvInput: TextView get() = findViewById(R.id.tvInput)
val Activity.scan_back: View get() = findViewById(R.id.scan_back)
