/*
 * Holds the permission name for receiving Maps data, as one nested constant.
 */
package com.brilavex.consclinicas;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive Maps data
         */
            public static final String MAPS_RECEIVE="com.brilavex.consclinicas.permission.MAPS_RECEIVE";
    }
}
