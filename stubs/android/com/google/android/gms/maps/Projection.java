// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator over the map view: the world is 256 * 2^zoom pixels square, and the camera target
 * sits at the centre of the view's padded area.
 */
public final class Projection {
    final double size;
    final double targetX;
    final double targetY;
    final double centerX;
    final double centerY;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    Projection(LatLng target, float zoom, int width, int height, int[] padding) {
        this.size = 256 * Math.pow(2, zoom);
        this.targetX = worldX(target.longitude, size);
        this.targetY = worldY(target.latitude, size);
        this.left = padding[0];
        this.top = padding[1];
        this.right = width - padding[2];
        this.bottom = height - padding[3];
        this.centerX = (left + right) / 2.0;
        this.centerY = (top + bottom) / 2.0;
    }

    static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    static double worldY(double latitude, double size) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude, size) - targetX;
        dx -= size * Math.floor(dx / size + 0.5); // the nearest copy of the world
        double dy = worldY(location.latitude, size) - targetY;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double x, double y) {
        double wx = targetX + x - centerX;
        double wy = targetY + y - centerY;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    /** The padded area, whose centre is the camera target. */
    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = at(left, bottom), nearRight = at(right, bottom);
        LatLng farLeft = at(left, top), farRight = at(right, top);
        double west = farLeft.longitude, east = farRight.longitude;
        if (right - left >= size) {
            west = -180;
            east = 179.999999;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west),
                new LatLng(farLeft.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
