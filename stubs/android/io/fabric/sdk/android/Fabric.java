/*
 * Plain stand-in for Fabric, which no registry serves; crash reporting is not rebuilt. Written from
 * activities/QASplashActivity's Fabric.with(this, new Crashlytics()): the kits are accepted and
 * nothing is reported.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
