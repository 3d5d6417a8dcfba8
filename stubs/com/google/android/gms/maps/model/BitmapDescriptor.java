// Stand-in for the Google Maps model (Play services is not available off a phone): a marker icon,
// which the stand-in map never draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
