/*
 * Demo screen for trying out the plugin's pickers. Its three buttons open the gallery picker for
 * up to ten images, IdentifyCameraActivity, or CameraActivity directly, and onActivityResult
 * prints what comes back. The gallery and IdentifyCameraActivity share request code 123, so both
 * results are read with obtainMultipleResult. CameraActivity uses 124 and returns a single path.
 */
package com.torveria.plugin.du_media.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.glide.GlideEngine

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        btn_select.setOnClickListener {
            // Glide loads the thumbnails, and previewImage(true) lets a picked image be viewed
            // inside the picker.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(10)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .previewImage(true)
                .forResult(123)
        }
        btn_capture.setOnClickListener {
            IdentifyCameraActivity.launch(this, arrayListOf(), 0, 123, false, 1)
        }
        btn_capture_only.setOnClickListener {
            // Opening CameraActivity directly skips its launch permission request, so the camera
            // starts only if CAMERA was already granted.
            val intent = Intent(this, CameraActivity::class.java);
            startActivityForResult(intent, 124);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            print("length: ${selectList.size}")
        } else if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            // "data" matches CameraActivity.DATA; an empty string means the user closed the camera
            // or pressed back.
            val path = data?.getStringExtra("data")
            print("path: $path")
        }
    }
}
