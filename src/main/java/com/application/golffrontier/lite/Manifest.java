/*
 * Exposes the package-scoped maps-receive permission name as a single compile-time string
 * constant.
 */
package com.application.golffrontier.lite;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.application.golffrontier.lite.permission.MAPS_RECEIVE";
    }
}
