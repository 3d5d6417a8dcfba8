// Stand-in for the Google Maps model (Play services is not available off a phone): a circle the
// stand-in map keeps while it is on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> shapes;
    public final LatLng center;
    public final double radius;
    public final float strokeWidth;
    public final int strokeColor;

    public Circle(CircleOptions options, List<Object> shapes) {
        this.shapes = shapes;
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
    }

    public void remove() { shapes.remove(this); }
}
