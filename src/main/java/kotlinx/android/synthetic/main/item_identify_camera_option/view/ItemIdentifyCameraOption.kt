/*
 * View extension properties on an item's root view, so an adapter finds the children inside that
 * item rather than searching the whole Activity.
 */
package kotlinx.android.synthetic.main.item_identify_camera_option.view

import android.view.View
import android.widget.ImageView
import com.torveria.plugin.du_media.R

val View.icon: ImageView get() = findViewById(R.id.icon)
val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
val View.boder: View get() = findViewById(R.id.boder)
