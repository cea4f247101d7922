/*
 * Extension properties that give an Activity typed access to the camera screen's views by id. Each
 * read calls findViewById again and nothing is cached, so code that reads a view often should keep
 * it in a local variable.
 */
package kotlinx.android.synthetic.main.activity_camera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.google.android.cameraview.CameraView
import com.torveria.plugin.du_media.R

/**
 * The identify-camera package declares the same name against the same R class, so either import
 * finds the same view id.
 */
val Activity.cameraView: CameraView get() = findViewById(R.id.cameraView)
val Activity.btnClose: View get() = findViewById(R.id.btnClose)
val Activity.ivFlash: ImageView get() = findViewById(R.id.ivFlash)
val Activity.changeCamera: View get() = findViewById(R.id.changeCamera)
val Activity.captureImageButton: View get() = findViewById(R.id.captureImageButton)
val Activity.coverBottomView: View get() = findViewById(R.id.coverBottomView)
