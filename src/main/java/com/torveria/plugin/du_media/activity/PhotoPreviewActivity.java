/*
 * Shows a photo from a file path and lets the user keep or discard it. launch starts the screen
 * for a result, passing the path and ImageParameters as extras. onCreate reads both extras and
 * loads the file into the image view through LocalImageLoader. Saving stores the displayed bitmap
 * in the gallery and returns its path under FILE_PATH with RESULT_OK. Cancel or back deletes the
 * file and finishes without setting a result.
 */
package com.torveria.plugin.du_media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torveria.plugin.du_media.R;
import com.torveria.plugin.du_media.helper.ImageUtility;
import com.torveria.plugin.du_media.helper.LocalImageLoader;
import com.torveria.plugin.du_media.model.ImageParameters;

import java.io.File;

public class PhotoPreviewActivity extends AppCompatActivity {
    public static final String FILE_PATH = "path";
    public static final String IMAGE_INFO = "image_info";
    private static final int REQUEST_STORAGE = 1;
    private String filePath;
    ImageParameters imageParameters;
    ImageView photoImageView;

    /**
     * Opens the preview for a photo. The caller gets back the saved gallery path under FILE_PATH,
     * with requestCode.
     */
    public static void launch(Activity activity, String filePath, ImageParameters imageParameters, int requestCode) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(IMAGE_INFO, imageParameters);
        intent.putExtra(FILE_PATH, filePath);
        // Turns off the opening animation; savePicture likewise passes 0, 0 to
        // overridePendingTransition when closing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview);
        this.filePath = getIntent().getStringExtra(FILE_PATH);
        this.imageParameters = getIntent().getParcelableExtra(IMAGE_INFO);
        this.photoImageView = findViewById(R.id.photo);
        new LocalImageLoader.Builder(this, this.imageParameters).load(this.filePath).build().into(this.photoImageView);

        findViewById(R.id.save_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoPreviewActivity.this.savePicture();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoPreviewActivity.this.deletePhoto();
            }
        });
    }

    private void deletePhoto() {
        // Runs for both cancel and back, so the file at filePath is removed whenever the user
        // leaves without saving.
        new File(this.filePath).delete();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The file is still deleted here after super has begun finishing the activity.
        deletePhoto();
    }

    private void savePicture() {
        // Saving does nothing until the loader has set a drawable, so a tap before the image
        // appears is ignored.
        if (this.photoImageView.getDrawable() != null) {
            // The cast expects a BitmapDrawable; the displayed bitmap is saved, not the original
            // file.
            String galleryPath = ImageUtility.saveOriginalPictureToGallery(this, ((BitmapDrawable) this.photoImageView.getDrawable()).getBitmap());
            Intent intent = new Intent();
            intent.putExtra(FILE_PATH, galleryPath);
            setResult(RESULT_OK, intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
