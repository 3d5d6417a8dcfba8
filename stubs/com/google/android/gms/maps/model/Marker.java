// Stand-in for the Google Maps model (Play services is not available off a phone): a marker the
// stand-in map keeps while it is on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Object> shapes;
    private LatLng position;
    public final boolean draggable;

    public Marker(MarkerOptions options, List<Object> shapes) {
        this.shapes = shapes;
        position = options.position;
        draggable = options.draggable;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    // Nothing is drawn here, so the icon changes nothing.
    public void setIcon(BitmapDescriptor icon) { }
    public void remove() { shapes.remove(this); }
}
