/*
 * Typed view lookups for the identify-camera screen, declared as Activity extension properties so
 * screen code can read them like fields. Each getter calls findViewById on every access, so
 * repeated reads repeat the lookup; keeping the view in a local avoids that. cameraView,
 * captureImageButton and btnClose share their names and their R class with the activity_camera
 * package, so whichever package is imported resolves to the same ids.
 */
package kotlinx.android.synthetic.main.activity_identify_camera_test

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.cameraview.CameraView
import com.torveria.plugin.du_media.R

/**
 * Declared as a RecyclerView, so callers can set an adapter and decorations without a cast.
 */
val Activity.rcvPics: RecyclerView get() = findViewById(R.id.rcvPics)
val Activity.cameraView: CameraView get() = findViewById(R.id.cameraView)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvPhotoDescription: TextView get() = findViewById(R.id.tvPhotoDescription)
val Activity.ivSample: ImageView get() = findViewById(R.id.ivSample)
val Activity.ivGuide: ImageView get() = findViewById(R.id.ivGuide)
val Activity.ivPreview: ImageView get() = findViewById(R.id.ivPreview)
val Activity.ivGallery: ImageView get() = findViewById(R.id.ivGallery)
val Activity.ivLight: ImageView get() = findViewById(R.id.ivLight)
val Activity.ivCancel: ImageView get() = findViewById(R.id.ivCancel)
val Activity.ivNext: ImageView get() = findViewById(R.id.ivNext)
val Activity.captureImageButton: View get() = findViewById(R.id.captureImageButton)
val Activity.btnClose: View get() = findViewById(R.id.btnClose)
val Activity.tvComplete: TextView get() = findViewById(R.id.tvComplete)
val Activity.groupPhoto: View get() = findViewById(R.id.groupPhoto)
val Activity.groupCancel: View get() = findViewById(R.id.groupCancel)
val Activity.rlTools: RelativeLayout get() = findViewById(R.id.rlTools)
