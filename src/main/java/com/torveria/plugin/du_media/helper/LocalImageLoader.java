/*
 * Decodes one local picture through LocImageUtil.scaleFileBitmap using the builder's context,
 * parameters and uri, then sets it on an ImageView or passes it to a listener. The Builder takes
 * the context and parameters in its constructor and the uri through load(), which has to be called
 * before build(); otherwise the decode receives a null uri. Each call to into() or startLoad()
 * decodes the file again on the calling thread, and nothing is cached between calls.
 */
package com.torveria.plugin.du_media.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torveria.plugin.du_media.model.ImageParameters;
import com.torveria.plugin.du_media.util.LocImageUtil;

/**
 * Loads a picture file for the preview: decoded for the screen, cropped to the preview and turned
 * by its EXIF orientation (LocImageUtil). Without parameters the defaults are used.
 */
public class LocalImageLoader {
    private final Context context;
    private final ImageParameters parameters;
    private final String uri;

    private LocalImageLoader(Builder builder) {
        context = builder.context;
        // A null parameters value from the builder is replaced with a new ImageParameters, so
        // decode never passes null parameters on.
        parameters = builder.parameters != null ? builder.parameters : new ImageParameters();
        uri = builder.uri;
    }

    public interface ILoadListener {
        void onLoad(String uri, Bitmap bitmap);
    }

    public static class Builder {
        private final Context context;
        private final ImageParameters parameters;
        private String uri;

        public Builder(Context context, ImageParameters parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public Builder load(String uri) {
            this.uri = uri;
            return this;
        }

        public LocalImageLoader build() {
            return new LocalImageLoader(this);
        }
    }

    private Bitmap decode() {
        return LocImageUtil.scaleFileBitmap(context, uri, parameters);
    }

    public void into(ImageView imageView) {
        // When decoding yields null the view is left untouched and keeps whatever it showed
        // before.
        Bitmap bitmap = decode();
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        }
    }

    /**
     * A null bitmap skips the listener completely, so onLoad is only ever called with a non-null
     * bitmap.
     */
    public void startLoad(ILoadListener listener) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            listener.onLoad(uri, bitmap);
        }
    }
}
