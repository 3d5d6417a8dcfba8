// Stand-in for the Google Maps model (Play services is not available off a phone).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    boolean draggable;

    /**
     * A null position is stored here; the Maps library rejects it with IllegalArgumentException.
     */
    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    // Nothing is drawn here, so the icon and its anchor change nothing.
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public MarkerOptions anchor(float u, float v) { return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}
