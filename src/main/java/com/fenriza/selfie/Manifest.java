/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package com.fenriza.selfie;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenriza.selfie.permission.C2D_MESSAGE";
    }
}
