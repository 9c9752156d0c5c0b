/*
 * Holds the app's custom permission names as string constants, under a nested permission class.
 */
package com.zalvezo.aidoo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvezo.aidoo.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="com.zalvezo.aidoo.permission.MAPS_RECEIVE";
    }
}
