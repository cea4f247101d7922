/*
 * Callback for loads that produce a Bitmap: it receives the view, the bitmap and the url on
 * success, and the exception and the url on failure.
 */
package com.torveria.plugin.du_media.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderBitmapListener {
    void onSuccess(ImageView imageView, Bitmap bitmap, String url);

    void onError(Exception e, String url);
}
