// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
// Not part of the real API: the stand-in GoogleMap keeps its markers and shapes here, and the map
// view draws them and hit-tests taps with it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OverlayStore {
    private final Runnable onChange;
    private final List<Object> overlays = new ArrayList<>();
    private final Map<Integer, Drawable> drawables = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int nextId;

    public OverlayStore(Runnable onChange) {
        this.onChange = onChange;
    }

    void changed() {
        onChange.run();
    }

    void remove(Object overlay) {
        if (overlays.remove(overlay)) changed();
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        changed();
        return overlay;
    }

    public Marker addMarker(MarkerOptions options) { return add(new Marker(this, "m" + nextId++, options)); }
    public Polygon addPolygon(PolygonOptions options) { return add(new Polygon(this, options)); }
    public Polyline addPolyline(PolylineOptions options) { return add(new Polyline(this, options)); }
    public Circle addCircle(CircleOptions options) { return add(new Circle(this, options)); }

    public void clear() {
        overlays.clear();
        changed();
    }

    /** The overlays of one kind (Marker, Polygon, Polyline, Circle), oldest first. */
    public <T> List<T> all(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object o : overlays) if (type.isInstance(o)) result.add(type.cast(o));
        return result;
    }

    /** The topmost visible marker whose icon (anchored at its bottom centre) covers the screen point. */
    public Marker markerAt(Projection projection, float x, float y, Context context) {
        List<Marker> markers = all(Marker.class);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.position);
            int[] size = iconSize(m, context);
            if (x >= p.x - size[0] / 2f && x <= p.x + size[0] / 2f && y >= p.y - size[1] && y <= p.y) return m;
        }
        return null;
    }

    /**
     * Shapes are drawn in a fixed order by kind (circles, then polygons, then polylines, then
     * markers), each kind oldest first, with no z-index ordering as in the real map.
     */
    public void draw(Canvas canvas, Projection projection, Context context) {
        for (Circle c : all(Circle.class)) {
            if (c.center == null) continue;
            Point p = projection.toScreenLocation(c.center);
            Point east = projection.toScreenLocation(new LatLng(c.center.latitude, c.center.longitude + 10));
            double metersPer10Deg = Math.cos(Math.toRadians(c.center.latitude)) * Math.PI / 18 * 6378137.0;
            float r = (float) (c.radius / metersPer10Deg * Math.abs(east.x - p.x));
            fill(c.fillColor);
            canvas.drawCircle(p.x, p.y, r, paint);
            stroke(c.strokeColor, c.strokeWidth);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
        for (Polygon polygon : all(Polygon.class)) {
            stroke(polygon.strokeColor, polygon.strokeWidth);
            // Polygons are only stroked here, while the real map also paints their fill colour.
            canvas.drawPath(path(polygon.points, projection, true), paint);
        }
        for (Polyline line : all(Polyline.class)) {
            stroke(line.color, line.width);
            canvas.drawPath(path(line.points, projection, false), paint);
        }
        for (Marker m : all(Marker.class)) {
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.position);
            int[] size = iconSize(m, context);
            Drawable drawable = m.icon == null ? null : drawable(m.icon, context);
            if (m.icon != null && m.icon.bitmap != null) {
                canvas.drawBitmap(m.icon.bitmap, p.x - size[0] / 2f, p.y - size[1], null);
            } else if (drawable != null) {
                drawable.setBounds(p.x - size[0] / 2, p.y - size[1], p.x + size[0] / 2, p.y);
                drawable.draw(canvas);
            } else {
                // With no usable icon, a marker is a red dot with a white ring, unlike the real
                // map's default pin.
                float r = size[0] / 2f;
                fill(0xffe53935);
                canvas.drawCircle(p.x, p.y - r, r, paint);
                stroke(0xffffffff, r / 4);
                canvas.drawCircle(p.x, p.y - r, r, paint);
            }
        }
    }

    private Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        if (close && !points.isEmpty()) path.close();
        return path;
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private Drawable drawable(BitmapDescriptor icon, Context context) {
        if (icon.resourceId == 0 || context == null) return null;
        if (!drawables.containsKey(icon.resourceId)) {
            Drawable d = null;
            try {
                d = context.getResources().getDrawable(icon.resourceId, context.getTheme());
            } catch (RuntimeException ignored) {
                // an unknown resource is drawn as the default shape
            }
            drawables.put(icon.resourceId, d);
        }
        return drawables.get(icon.resourceId);
    }

    private int[] iconSize(Marker m, Context context) {
        if (m.icon != null && m.icon.bitmap != null) {
            return new int[] {m.icon.bitmap.getWidth(), m.icon.bitmap.getHeight()};
        }
        Drawable d = m.icon == null ? null : drawable(m.icon, context);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            return new int[] {d.getIntrinsicWidth(), d.getIntrinsicHeight()};
        }
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        int side = Math.round(24 * density);
        return new int[] {side, side};
    }
}
