/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.dalberen.herren.dalberen;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.dalberen.herren.dalberen.permission.C2D_MESSAGE";
    }
}
