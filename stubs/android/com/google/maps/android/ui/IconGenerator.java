// Stand-in for android-maps-utils: its map client needs Google Play services, which these machines lack.
// makeIcon draws a speech-bubble marker: the text on a rounded box in the style's or given colour.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class IconGenerator {
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_WHITE = 2;
    public static final int STYLE_RED = 3;
    public static final int STYLE_BLUE = 4;
    public static final int STYLE_GREEN = 5;
    public static final int STYLE_PURPLE = 6;
    public static final int STYLE_ORANGE = 7;

    private final float density;
    private int color = 0xffffffff;
    private int textColor = 0xff222222;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setStyle(int style) {
        switch (style) {
            case STYLE_RED: color = 0xffcc0000; break;
            case STYLE_BLUE: color = 0xff0099cc; break;
            case STYLE_GREEN: color = 0xff669900; break;
            case STYLE_PURPLE: color = 0xff9933cc; break;
            case STYLE_ORANGE: color = 0xffff8800; break;
            default: color = 0xffffffff; break;
        }
        textColor = style == STYLE_DEFAULT || style == STYLE_WHITE ? 0xff222222 : 0xffffffff;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * This stub draws a flat box and tip on a canvas, while the real library inflates a bubble
     * layout over a shadowed nine-patch and can rotate its content.
     */
    public Bitmap makeIcon(CharSequence text) {
        String label = text == null ? "" : text.toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        float padX = 8 * density, padY = 5 * density, pointer = 6 * density;
        float textHeight = paint.descent() - paint.ascent();
        int width = Math.max(1, Math.round(paint.measureText(label) + 2 * padX));
        float boxHeight = textHeight + 2 * padY;
        int height = Math.max(1, Math.round(boxHeight + pointer));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, boxHeight), 3 * density, 3 * density, paint);
        Path tip = new Path();
        tip.moveTo(width / 2f - pointer, boxHeight);
        tip.lineTo(width / 2f + pointer, boxHeight);
        tip.lineTo(width / 2f, height);
        tip.close();
        canvas.drawPath(tip, paint);
        paint.setColor(textColor);
        canvas.drawText(label, padX, padY - paint.ascent(), paint);
        return bitmap;
    }
}
