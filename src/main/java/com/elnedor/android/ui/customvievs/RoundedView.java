/*
 * ImageView whose drawing is cut to a rounded rectangle with a 20dp corner radius. Each draw
 * renders the image into an offscreen bitmap, draws a mask of matching size over it with a CLEAR
 * paint, and copies the result to the real canvas. init must set cornerRadius before the first
 * draw, because createMask reads it.
 */
package com.elnedor.android.ui.customvievs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public final class RoundedView extends ImageView {
    /**
     * Mask from the last draw, rebuilt only when the view's width or height no longer match it.
     */
    private Bitmap cachedMask;
    private float cornerRadius;
    private Paint bitmapPaint;
    private Paint maskPaint;

    public RoundedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    // Builds a mask that is opaque everywhere except inside the rounded rectangle.
    private final Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only alpha: the white fill makes every pixel fully opaque, then the CLEAR
        // round rect sets alpha to zero inside the rounded shape, leaving the four corners opaque.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, paint);
        return mask;
    }

    private final void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        Resources resources = context.getResources();
        // The radius is 20dp in pixels; at density 3.0 that is 60px.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics());
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.maskPaint = paint;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Keeps the view from being skipped during drawing, so the draw override runs.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap viewBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBitmap);
        // The ImageView renders into the offscreen bitmap instead of the real canvas, so the mask
        // can be applied before anything is shown.
        super.draw(viewCanvas);
        // The mask is reused until the view's size changes.
        if (this.cachedMask == null || this.cachedMask.getWidth() != getWidth() || this.cachedMask.getHeight() != getHeight()) {
            this.cachedMask = createMask(getWidth(), getHeight());
        }
        viewCanvas.drawBitmap(this.cachedMask, 0.0f, 0.0f, this.maskPaint);
        canvas.drawBitmap(viewBitmap, 0.0f, 0.0f, this.bitmapPaint);
    }
}
