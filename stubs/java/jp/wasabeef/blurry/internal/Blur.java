// Stand-in of the blurry library's internal Blur (the served blurry hides it): a real box blur of
// the picture, down-sampled by the factor's sampling and tinted with its colour.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class Blur {
    /**
     * context is ignored and the picture gets a two-pass box blur; the library blurs with
     * RenderScript and falls back to a stack blur.
     */
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int width = Math.max(1, factor.width / factor.sampling);
        int height = Math.max(1, factor.height / factor.sampling);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        int r = Math.max(1, factor.radius);
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, red = 0, green = 0, blue = 0, count = 0;
                    for (int d = -r; d <= r; d++) {
                        int sx = horizontal ? Math.min(width - 1, Math.max(0, x + d)) : x;
                        int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + d));
                        int c = pixels[sy * width + sx];
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        green += (c >> 8) & 0xff;
                        blue += c & 0xff;
                        count++;
                    }
                    blurred[y * width + x] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
                }
            }
            System.arraycopy(blurred, 0, pixels, 0, pixels.length);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
