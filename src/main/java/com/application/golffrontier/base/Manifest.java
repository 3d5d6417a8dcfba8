/*
 * Holds the app's custom maps-receive permission name as a string constant.
 */
package com.application.golffrontier.base;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE ="com.application.golffrontier.base.MAPS_RECEIVE";
    }

}
