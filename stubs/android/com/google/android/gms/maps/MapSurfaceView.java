// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
// Not part of the real API: the view SupportMapFragment shows. It draws a plain background (one
// colour per map type), a tile grid and the overlays; a tap fires a marker or map click, a drag pans.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class MapSurfaceView extends View {
    private final Paint gridPaint = new Paint();
    private final int touchSlop;
    private GoogleMap map;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapSurfaceView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gridPaint.setStrokeWidth(1);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        invalidate();
    }

    private static int background(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE: return 0xff2f4f3a;
            case GoogleMap.MAP_TYPE_HYBRID: return 0xff3e5463;
            case GoogleMap.MAP_TYPE_TERRAIN: return 0xffdfe6c8;
            case GoogleMap.MAP_TYPE_NONE: return 0xfff5f5f5;
            default: return 0xffeae6dc;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        int type = map.getMapType();
        canvas.drawColor(background(type));
        Projection projection = map.getProjection();
        gridPaint.setColor(type == GoogleMap.MAP_TYPE_NORMAL || type == GoogleMap.MAP_TYPE_TERRAIN ? 0x22000000 : 0x33ffffff);
        double left = projection.targetX - projection.centerX, top = projection.targetY - projection.centerY;
        for (double x = -(left % 256 + 256) % 256; x < getWidth(); x += 256) canvas.drawLine((float) x, 0, (float) x, getHeight(), gridPaint);
        for (double y = -(top % 256 + 256) % 256; y < getHeight(); y += 256) canvas.drawLine(0, (float) y, getWidth(), (float) y, gridPaint);
        map.overlays().draw(canvas, projection, getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    map.gestureStarted();
                }
                if (dragging) map.panBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.gestureEnded(); else map.clickAt(x, y);
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.gestureEnded();
                dragging = false;
                return true;
            // A second finger's down and up events land here and are ignored, so there is no pinch
            // zoom or rotation as on the real map.
            default:
                return true;
        }
    }
}
