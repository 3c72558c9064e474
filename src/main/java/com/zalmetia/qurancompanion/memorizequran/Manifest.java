/*
 * Holds the app-namespaced C2D_MESSAGE permission name as a string constant.
 */
package com.zalmetia.qurancompanion.memorizequran;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalmetia.qurancompanion.memorizequran.permission.C2D_MESSAGE";
    }
}
