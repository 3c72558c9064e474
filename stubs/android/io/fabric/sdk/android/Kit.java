/*
 * Plain stand-in for Fabric's Kit, which no registry serves: the type of what Fabric.with accepts
 * (activities/QASplashActivity hands it a Crashlytics).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
