// Stand-in for Google Play services (not available off a phone): the result code the app checks.
package com.google.android.gms.common;

/**
 * Only SUCCESS exists here; the real class defines many more codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
