/*
 * Declares the image-loading operations the module's screens call;
 * ImageLoaderConfig.getImageLoader supplies the implementation, a GlideImageLoader. Most methods
 * start a load into an ImageView and return nothing, so a result reaches the caller only through
 * an optional listener. An ImageLoaderListener receives a Drawable and an
 * ImageLoaderBitmapListener receives a Bitmap, and both also receive the url. The three-argument
 * loadImageBitmap is the one member that returns its Bitmap directly.
 */
package com.torveria.plugin.du_media.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads pictures into views. GlideImageLoader is the one in use (ImageLoaderConfig).
 */
public interface IImageLoader {
    /**
     * Success and failure of this load go to the listener, and the url it passes back lets one
     * listener tell several loads apart.
     */
    void loadImage(String url, ImageView imageView, ImageLoaderListener listener);

    void loadImageToBitmap(String url, ImageView imageView);

    void loadImageHD(String imageUrl, ImageView imageView);

    void loadImageFull(String url, ImageView imageView, ImageLoaderListener listener);

    void loadImageCorpUrl(String imageUrl, ImageView imageView);

    void loadImageCorpUrlARGB888(String imageUrl, ImageView imageView);

    void loadImageNoPlaceholder(String url, ImageView imageView);

    void loadImageThumailNoPlaceholder(String imageUrl, ImageView imageView);

    void loadImageNoPlaceholder(String url, ImageView imageView, ImageLoaderListener listener);

    void loadImage(String imageUrl, Drawable defDrawable, ImageView imageView, ImageLoaderListener listener);

    /**
     * Same shape as the overload above, with an int resource id where that one takes a Drawable.
     */
    void loadImage(String imageUrl, int defaultImageResId, ImageView imageView, ImageLoaderListener listener);

    void loadCircleAvatar(String imageUrl, ImageView imageView);

    void loadImageResId(int resId, ImageView imageView, ImageLoaderListener listener);

    void loadImageResId(int resId, ImageView imageView);

    void loadImage(String url, ImageView imageView);

    void loadImageArgb8888(String url, ImageView imageView);

    void loadImage(String url, ImageView mImageView, int width, int height);

    void loadImageBig(String url, ImageView imageView, ImageLoaderBitmapListener listener);

    void loadUserHead(String url, ImageView imageView);

    void loadImageRoundConner(String url, ImageView imageView);

    void loadFilterImage(String url, String filter, ImageView imageView, ImageLoaderBitmapListener listener);

    /**
     * Takes no ImageView, so the listener is the only way the result gets back to the caller.
     */
    void loadBlurImage(String url, ImageLoaderBitmapListener listener);

    void loadFilterImageThumb(String url, String filter, ImageView imageView, ImageLoaderBitmapListener listener);

    /**
     * Returns the Bitmap as the method's value, unlike the four-argument form further down, which
     * hands it to a listener.
     */
    Bitmap loadImageBitmap(String url, int w, int h);

    /**
     * Like loadBlurImage, it has no target view, so the bitmap arrives only through the listener.
     */
    void loadImageBitmapOriginal(String url, ImageLoaderBitmapListener listener);

    void loadImageProductByColumnNum(String url, ImageView imageView, int colunNum);

    void loadImageBitmap(String url, int w, int h, ImageLoaderBitmapListener listener);

    void loadImageByClumn(String imageUrl, ImageView imageView, int columnNum, ImageLoaderListener listener);

    void loadImageNoPlaceholderByClumn(String imageUrl, ImageView imageView, int columnNum, ImageLoaderListener listener);

    void loadVideoUrlClumn(String url, ImageView imageView, int columnNum);

    void loadVideoUrl(String url, ImageView imageView);

    void loadVideoCover(String url, ImageView imageView);

    void clearMemory();
}
