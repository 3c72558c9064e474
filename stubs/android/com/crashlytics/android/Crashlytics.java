/*
 * Plain stand-in for Crashlytics, which no registry serves; crash reporting is not rebuilt. Written
 * from activities/QASplashActivity, which only hands one to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
