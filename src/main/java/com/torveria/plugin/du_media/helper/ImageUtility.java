package com.torveria.plugin.du_media.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtility {
    private ImageUtility() {
    }

    /**
     * The folder the camera screens keep their pictures in, created when missing.
     */
    public static File getSendImageFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "du_media");
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes the bitmap as a JPEG into the picture folder and returns its path, or null when it
     * cannot be written.
     */
    public static String saveOriginalPictureToGallery(Context context, Bitmap bitmap) {
        File file = new File(getSendImageFile(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
