// Stand-in for Google Maps (Play services is not available off a phone). It draws nothing: it
// keeps the shapes added to it and the camera, so the app's map code runs as on a phone.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** The markers, polylines and circles on the map, in the order they were added. */
    public final List<Object> shapes = new ArrayList<Object>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;

    // Nothing is drawn and no one drags a marker here, so these change nothing.
    public void setMapType(int type) { }
    public void setMyLocationEnabled(boolean enabled) { }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, shapes);
        shapes.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, shapes);
        shapes.add(line);
        return line;
    }

    /**
     * The options are dropped here, so the circle keeps no centre or radius, unlike the real
     * Circle's getCenter and getRadius.
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(shapes);
        shapes.add(circle);
        return circle;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null)
            cameraChangeListener.onCameraChange(camera);
    }
}
