// Stand-in for the maps library's GoogleMap: keeps the markers and the camera it is given and
// writes them as text into its fragment's view:
//   "Camera: <lat>, <lng>, zoom <z>" then one "Marker: <lat>, <lng>[ "<title>"]" line per marker.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private TextView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        show();
    }

    void showIn(TextView view) {
        this.view = view;
        show();
    }

    private void show() {
        if (view == null) return;
        StringBuilder text = new StringBuilder("Camera: ").append(target).append(", zoom ").append(zoom);
        for (Marker marker : markers) text.append('\n').append(marker);
        view.setText(text);
    }
}
