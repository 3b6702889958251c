// Stand-in for the maps library's MarkerOptions; toString() is "Marker: <lat>, <lng>[ "<title>"]".
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The icon is not drawn by this stand-in. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    @Override
    public String toString() {
        return "Marker: " + position + (title == null ? "" : " \"" + title + "\"");
    }
}
