// Stand-in for the maps library's Marker: a marker placed on the map, fixed at placing time.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String description;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        description = options.toString();
    }

    @Override
    public String toString() {
        return description;
    }
}
