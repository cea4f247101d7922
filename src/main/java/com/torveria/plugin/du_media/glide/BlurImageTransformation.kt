/*
 * Glide bitmap transformation that blurs each loaded image with Blurry's Blur at the given radius
 * and darkens it with a tint.
 */
package com.torveria.plugin.du_media.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import jp.wasabeef.blurry.internal.Blur
import jp.wasabeef.blurry.internal.BlurFactor

/**
 * 功能描述：图片高斯模糊
 */

class BlurImageTransformation(private val context: Context, val url: String, val radius: Int) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

    protected override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val factor = BlurFactor()
        // Black at alpha 160 of 255 is laid over the blur to darken it. Sampling 1 blurs at full
        // size, matching the source width and height.
        factor.color = Color.argb(160, 0, 0, 0)
        factor.sampling = 1
        factor.width = toTransform.getWidth()
        factor.height = toTransform.getHeight()
        factor.radius = radius
        val bitmap: Bitmap = Blur.of(context, toTransform, factor)
        return bitmap
    }
}
