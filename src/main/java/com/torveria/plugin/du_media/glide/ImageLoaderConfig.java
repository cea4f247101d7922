/*
 * Hands out the image loader; each call builds a new GlideImageLoader for the given context.
 */
package com.torveria.plugin.du_media.glide;

import android.content.Context;

public class ImageLoaderConfig {
    private ImageLoaderConfig() {
    }

    public static IImageLoader getImageLoader(Context context) {
        return new GlideImageLoader(context);
    }
}
