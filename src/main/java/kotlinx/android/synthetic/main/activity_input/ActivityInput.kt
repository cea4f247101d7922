/*
 * Lookups for the text-input screen's views; these ids come from the du_qrcode module's R class,
 * not from the media module's R class.
 */
package kotlinx.android.synthetic.main.activity_input

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.torveria.du_qrcode.R

val Activity.edtInput: EditText get() = findViewById(R.id.edtInput)
val Activity.btnSure: Button get() = findViewById(R.id.btnSure)
val Activity.llBack: LinearLayout get() = findViewById(R.id.llBack)
