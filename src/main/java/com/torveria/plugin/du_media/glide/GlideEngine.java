/*
 * Gives the picture selector library an ImageEngine backed by Glide, with one process-wide
 * instance created lazily by createGlideEngine. Each load starts a Glide request tied to the
 * passed context and delivers it into the passed ImageView. Folder covers and grid cells are
 * decoded at a fixed pixel size and centre-cropped, and they show a placeholder shape until the
 * picture arrives.
 */
package com.torveria.plugin.du_media.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.torveria.plugin.du_media.R;

/**
 * The gallery's image loading, with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot each build an instance;
     * every later call returns the first one.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // Loads into the plain ImageView the same way as the three-argument overload.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Decoded as a bitmap at 180x180 and centre-cropped, so each folder cover is filled
        // without distortion.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.bg_def_color_shape)).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.bg_def_color_shape)).into(imageView);
    }
}
