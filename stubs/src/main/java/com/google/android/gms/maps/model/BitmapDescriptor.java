// Stand-in for the maps library's BitmapDescriptor: names a marker icon (not drawn here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
