/*
 * Activity extension properties that find the main screen's three buttons by id on every read.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import com.torveria.plugin.du_media.R

val Activity.btn_select: Button get() = findViewById(R.id.btn_select)
val Activity.btn_capture: Button get() = findViewById(R.id.btn_capture)
val Activity.btn_capture_only: Button get() = findViewById(R.id.btn_capture_only)
