/*
 * Callback for loads that produce a Drawable: it receives the view, the drawable and the url on
 * success, and the exception and the url on failure.
 */
package com.torveria.plugin.du_media.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoaderListener {
    void onSuccess(ImageView imageView, Drawable drawable, String url);

    void onError(Exception e, String url);
}
