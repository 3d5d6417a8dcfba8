// Stand-in for Google Maps (Play services is not available off a phone). Zoom follows the Web
// Mercator tiling of 256-pixel tiles, as on the real map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    /** Centres on the bounds with the largest zoom that shows them whole in width x height less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double lngFraction = (ne.longitude - sw.longitude) / 360.0;
        double latFraction = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double zoomX = log2((width - 2 * padding) / (256 * lngFraction));
        double zoomY = log2((height - 2 * padding) / (256 * latFraction));
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        // The centre here is the plain mean of the corner latitudes, whereas the real map centres
        // the bounds on screen, which in Mercator is not that mean.
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraUpdate(new CameraPosition(centre, zoom));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
