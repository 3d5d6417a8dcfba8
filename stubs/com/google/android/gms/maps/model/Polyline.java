// Stand-in for the Google Maps model (Play services is not available off a phone): a line the
// stand-in map keeps while it is on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Object> shapes;
    private List<LatLng> points;
    /**
     * Fixed when the line is made: unlike the Maps Polyline, there is no setWidth here.
     */
    public final float width;

    public Polyline(PolylineOptions options, List<Object> shapes) {
        this.shapes = shapes;
        points = new ArrayList<LatLng>(options.points);
        width = options.width;
    }

    // Like the real map, a copy: changes reach the line only through setPoints.
    public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<LatLng>(points); }
    // Nothing is drawn here, so the colour changes nothing.
    public void setColor(int color) { }
    public void remove() { shapes.remove(this); }
}
