// Stand-in for the Google Maps model (Play services is not available off a phone).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * No clamping or wrapping here, unlike the real LatLng, which clamps latitude to ±90 and wraps
     * longitude into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
