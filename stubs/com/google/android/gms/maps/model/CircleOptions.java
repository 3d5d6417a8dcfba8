// Stand-in for the Google Maps model (Play services is not available off a phone). Nothing is
// drawn here, so the circle's shape and stroke change nothing.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    /**
     * No value is stored, unlike the real options, which return them from getters.
     */
    public CircleOptions center(LatLng center) { return this; }
    public CircleOptions radius(double radius) { return this; }
    public CircleOptions strokeWidth(float width) { return this; }
    public CircleOptions strokeColor(int color) { return this; }
}
