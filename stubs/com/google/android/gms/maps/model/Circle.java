// Stand-in for the Google Maps model (Play services is not available off a phone): a circle the
// stand-in map keeps while it is on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> shapes;

    public Circle(List<Object> shapes) {
        this.shapes = shapes;
    }

    public void remove() { shapes.remove(this); }
}
