/*
 * Holds the current option, an optional decoded laser image and the laser's position.
 * applyScanOptions swaps in the option and decodes its laser resource, startAnim drives the
 * position from 0 to 1 over and over, and onDraw lays out the box from the view's current size on
 * every draw. Options can therefore be applied before layout. The animator repeats without end, so
 * stopAnim is what ends it.
 */
package com.torveria.aliscan.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torveria.aliscan.AliScanOption;
import com.torveria.aliscan.utils.ScreenUtil;

import java.util.List;

/**
 * Draws the scan box from the AliScanOption: the mask around it, its border and corners, the tips
 * below it, and the laser that sweeps down it while animating. An option left at -1 takes the
 * default here.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A fresh option is here so onDraw has one to read before applyScanOptions is called.
     */
    private AliScanOption option = new AliScanOption();
    private ValueAnimator animator;
    /**
     * Laser position from 0 (box top) to 1 (box bottom); the animator writes it and onDraw reads
     * it.
     */
    private float laserFraction;
    private Bitmap laserBackground;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void applyScanOptions(AliScanOption option) {
        this.option = option;
        // A resource of -1 means no image, and onDraw then draws a plain line instead.
        laserBackground = option.getLaserBackgroundResource() != -1
                ? BitmapFactory.decodeResource(getResources(), option.getLaserBackgroundResource()) : null;
        invalidate();
    }

    /**
     * -1 means unset, and only then is the dp default converted; any other value is taken as
     * pixels already. For example, an unset corner length at density 2 gives 40 px.
     */
    private int orDefault(int value, float defaultDp) {
        return value != -1 ? value : ScreenUtil.dp2px(getContext(), defaultDp);
    }

    /**
     * Centred across the width. Vertically it uses the top margin when set, else centres, then
     * adds the offset. At 1080x1920 with density 3 and no sizes set: 720 px square, left
     * (1080-720)/2 = 180, top (1920-720)/2 = 600.
     */
    private Rect boxRect() {
        int width = orDefault(option.getScanBoxWidth(), 240);
        int height = orDefault(option.getScanBoxHeight(), 240);
        int left = (getWidth() - width) / 2;
        int top = option.getScanBoxFrameTopMargin() != -1 ? option.getScanBoxFrameTopMargin() : (getHeight() - height) / 2;
        top += option.getScanBoxOffset() != -1 ? option.getScanBoxOffset() : 0;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The old animator is stopped first, so a second call doesn't leave two running. With the
     * interval unset, each sweep takes 2000 ms.
     */
    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(option.getLaserLineMoveInterval() != -1 ? option.getLaserLineMoveInterval() : 2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            laserFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * laserFraction is left as it was, so the laser stays where it stopped.
     */
    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect box = boxRect();
        paint.setStyle(Paint.Style.FILL);
        // The four rects fill the area around the box. The side strips span only box.top to
        // box.bottom, so no strip overlaps another.
        paint.setColor(option.getScanBoxFrameMaskColor() != -1 ? option.getScanBoxFrameMaskColor() : 0x66000000);
        canvas.drawRect(0, 0, getWidth(), box.top, paint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(option.getBorderColor());
        paint.setStrokeWidth(orDefault(option.getBorderSize(), 1));
        canvas.drawRect(box, paint);

        int thickness = orDefault(option.getCornerThickness(), 3);
        int length = orDefault(option.getCornerLength(), 20);
        // Inside, the corners sit on the box edge. Outside, they are pushed out by their
        // thickness: with 3, l is box.left-3 and r is box.right+3.
        int inset = option.isFrameCornerInside() ? 0 : -thickness;
        int l = box.left + inset, t = box.top + inset, r = box.right - inset, b = box.bottom - inset;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(option.getCornerColor());
        // Each corner is two bars, one length by thickness across and one thickness by length
        // down.
        canvas.drawRect(l, t, l + length, t + thickness, paint);
        canvas.drawRect(l, t, l + thickness, t + length, paint);
        canvas.drawRect(r - length, t, r, t + thickness, paint);
        canvas.drawRect(r - thickness, t, r, t + length, paint);
        canvas.drawRect(l, b - thickness, l + length, b, paint);
        canvas.drawRect(l, b - length, l + thickness, b, paint);
        canvas.drawRect(r - length, b - thickness, r, b, paint);
        canvas.drawRect(r - thickness, b - length, r, b, paint);

        // For example, a box 720 high at fraction 0.5 puts the laser 360 px below box.top.
        int laserTop = box.top + (int) (box.height() * laserFraction);
        if (laserBackground != null) {
            // The image is stretched from the box top down to the laser, so it grows as the laser
            // moves; at fraction 0 the rect is empty.
            canvas.drawBitmap(laserBackground, null, new Rect(box.left, box.top, box.right, laserTop), null);
        } else {
            List<Integer> colors = option.getScanLineColors();
            // The line takes the first scan line colour, else the corner colour, and is as thick
            // as the corners.
            paint.setColor(colors != null && !colors.isEmpty() ? colors.get(0) : option.getCornerColor());
            canvas.drawRect(box.left, laserTop, box.right, laserTop + thickness, paint);
        }

        String tips = option.getScanBoxTips();
        if (tips != null && !tips.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(orDefault(option.getScanBoxTipsTextSize(), 14));
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits two text heights below the box, centred on it.
            canvas.drawText(tips, box.centerX(), box.bottom + paint.getTextSize() * 2, paint);
        }
    }
}
