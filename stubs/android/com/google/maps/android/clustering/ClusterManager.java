// Stand-in for android-maps-utils: its map client needs Google Play services, which these machines lack.
// cluster() groups, at the current zoom, the items lying within 100 dp of each other on screen
// (Web Mercator world pixels) and hands the groups to the renderer at once.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final float maxDistance;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.maxDistance = 100 * context.getResources().getDisplayMetrics().density;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) { clusterClickListener = listener; }
    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) { clusterItemClickListener = listener; }

    public boolean addItem(T item) { return items.add(item); }
    public boolean addItems(Collection<T> items) { return this.items.addAll(items); }
    public void clearItems() { items.clear(); }

    /**
     * This stub clusters on the calling thread and finishes before returning, whereas the real
     * ClusterManager clusters on a background task and renders afterwards. Each group here is also
     * centred on the mean of its items' positions, where the real default algorithm centres it on
     * the first item it took.
     */
    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        double size = 256 * Math.pow(2, zoom);
        int n = items.size();
        double[] x = new double[n], y = new double[n];
        for (int i = 0; i < n; i++) {
            LatLng p = items.get(i).getPosition();
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
            x[i] = (p.longitude + 180) / 360 * size;
            y[i] = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        }
        boolean[] taken = new boolean[n];
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (int i = 0; i < n; i++) {
            if (taken[i]) continue;
            List<T> members = new ArrayList<>();
            for (int j = i; j < n; j++) {
                if (!taken[j] && Math.hypot(x[j] - x[i], y[j] - y[i]) <= maxDistance) {
                    taken[j] = true;
                    members.add(items.get(j));
                }
            }
            clusters.add(new Group<>(members));
        }
        renderer.onClustersChanged(clusters);
    }

    /** Re-clusters when the zoom has changed since the last clustering. */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    /** Hands a click on a cluster or item marker to the listeners; other markers are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // With a renderer that is not a DefaultClusterRenderer, this stub never calls the click
        // listeners; the real library passes the listeners to whichever renderer is set.
        if (!(renderer instanceof DefaultClusterRenderer)) return false;
        DefaultClusterRenderer<T> shown = (DefaultClusterRenderer<T>) renderer;
        Cluster<T> cluster = shown.getCluster(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        T item = shown.getClusterItem(marker);
        if (item != null) return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        return false;
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        Group(List<T> items) {
            this.items = items;
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override public LatLng getPosition() { return position; }
        @Override public Collection<T> getItems() { return items; }
        @Override public int getSize() { return items.size(); }
    }
}
