// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
// It keeps the overlays, map type and camera, projects with Web Mercator over the map view's size,
// and fires the listeners. Camera changes apply at once; the move-started and idle listeners then
// run from the main looper, once for any number of changes made together.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.OverlayStore;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OverlayStore overlays = new OverlayStore(this::invalidate);
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean cameraEventsPending;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(View view) {
        this.view = view;
    }

    void attach(View view) {
        this.view = view;
        invalidate();
    }

    OverlayStore overlays() {
        return overlays;
    }

    private void invalidate() {
        if (view != null) view.invalidate();
    }

    private Context context() {
        return view == null ? null : view.getContext();
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) { return overlays.addMarker(options); }
    public Polygon addPolygon(PolygonOptions options) { return overlays.addPolygon(options); }
    public Polyline addPolyline(PolylineOptions options) { return overlays.addPolyline(options); }
    public Circle addCircle(CircleOptions options) { return overlays.addCircle(options); }
    public void clear() { overlays.clear(); }

    // ---- state ----

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; invalidate(); }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public UiSettings getUiSettings() { return uiSettings; }
    public float getMaxZoomLevel() { return MAX_ZOOM; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        invalidate();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public Projection getProjection() {
        int width = view != null && view.getWidth() > 0 ? view.getWidth()
                : view != null ? view.getResources().getDisplayMetrics().widthPixels : 1080;
        int height = view != null && view.getHeight() > 0 ? view.getHeight()
                : view != null ? view.getResources().getDisplayMetrics().heightPixels : 1920;
        return new Projection(target, zoom, width, height, padding);
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) setTarget(update.target);
        if (!Float.isNaN(update.zoom)) zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        invalidate();
        if (cameraEventsPending) return;
        cameraEventsPending = true;
        handler.post(() -> {
            cameraEventsPending = false;
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    private void setTarget(LatLng latLng) {
        target = new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude)), latLng.longitude);
    }

    /** A drag on the map view begins: the camera starts moving by gesture. */
    void gestureStarted() {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
    }

    /** The drag moved the content by (dx, dy) screen pixels; the camera moves the other way. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        setTarget(projection.at(projection.centerX - dx, projection.centerY - dy));
        invalidate();
    }

    void gestureEnded() {
        handler.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    // ---- listeners ----

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

    // ---- stand-in helpers (not in the real API): what the map view does on a tap, for tests too ----

    /** A tap at a screen point of the map view: a marker click if it lands on a marker, else a map click. */
    public void clickAt(float x, float y) {
        Projection projection = getProjection();
        Marker marker = overlays.markerAt(projection, x, y, context());
        if (marker != null) {
            clickMarker(marker);
        } else {
            clickMap(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** Fires the marker-click listener; if it does not consume the click, centres the camera on the marker. */
    public boolean clickMarker(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) animateCamera(new CameraUpdate(marker.getPosition(), Float.NaN));
        return handled;
    }

    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** Drags a marker to a new position, firing the drag start, drag and drag end listeners. */
    public void dragMarker(Marker marker, LatLng to) {
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    public List<Marker> getMarkers() { return overlays.all(Marker.class); }
    public List<Polygon> getPolygons() { return overlays.all(Polygon.class); }
    public List<Polyline> getPolylines() { return overlays.all(Polyline.class); }
    public List<Circle> getCircles() { return overlays.all(Circle.class); }
}
