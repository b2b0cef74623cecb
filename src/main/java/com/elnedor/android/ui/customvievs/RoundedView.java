package com.elnedor.android.ui.customvievs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public final class RoundedView extends ImageView {
    private Bitmap cachedMask;
    private float cornerRadius;
    private Paint bitmapPaint;
    private Paint maskPaint;

    public RoundedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    // Builds a mask that is opaque everywhere except inside the rounded rectangle.
    private final Bitmap createMask(int i, int i2) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-1);
        float f = (float) i;
        float f2 = (float) i2;
        canvas.drawRect(0.0f, 0.0f, f, f2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0.0f, 0.0f, f, f2);
        float f3 = this.cornerRadius;
        canvas.drawRoundRect(rectF, f3, f3, paint);
        return createBitmap;
    }

    private final void init(Context context, AttributeSet attributeSet, int i) {
        Resources resources = context.getResources();
        // Unit 1 is dp, so the radius is 20dp in pixels; at density 3.0 that is 60px.
        this.cornerRadius = TypedValue.applyDimension(1, 20.0f, resources.getDisplayMetrics());
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.maskPaint = paint;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Guarantees draw() is called so the corner clipping below always runs.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The view is rendered into its own bitmap first, so clearing the corners removes only
        // this view's pixels and not what the parent drew underneath.
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap);
        super.draw(canvas2);
        // The mask is reused until the view's size changes.
        if (this.cachedMask == null || this.cachedMask.getWidth() != getWidth() || this.cachedMask.getHeight() != getHeight()) {
            this.cachedMask = createMask(getWidth(), getHeight());
        }
        Bitmap bitmap = this.cachedMask;
        // With CLEAR, the mask's opaque area (outside the rounded rectangle) erases those pixels,
        // leaving the corners transparent.
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, this.maskPaint);
        canvas.drawBitmap(createBitmap, 0.0f, 0.0f, this.bitmapPaint);
    }
}
