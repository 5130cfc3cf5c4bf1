/*
 * Holds two custom permission name strings as constants nested under permission.
 */
package ch.clientcard.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ch.clientcard.daynight.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "ch.clientcard.daynight.permission.MAPS_RECEIVE";
    }
}
