// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
// The fragment's view is a plain drawn view sized by the layout; getMapAsync hands the map to
// onMapReady from the main looper once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurfaceView view = new MapSurfaceView(inflater.getContext());
        if (map == null) map = new GoogleMap(view); else map.attach(view);
        view.setMap(map);
        deliver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) map.attach(null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        pending.add(callback);
        deliver();
    }

    private void deliver() {
        if (map == null) return;
        final GoogleMap ready = map;
        for (final OnMapReadyCallback callback : pending) handler.post(() -> callback.onMapReady(ready));
        pending.clear();
    }
}
