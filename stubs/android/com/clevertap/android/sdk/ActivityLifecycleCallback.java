/*
 * Plain stand-in for the CleverTap Android SDK, which no registry serves in the version the app
 * uses; analytics is not rebuilt. Written from the app's calls (activities/QASplashActivity): there
 * are no activity events to record, so registering does nothing.
 */
package com.clevertap.android.sdk;

import android.app.Application;

public class ActivityLifecycleCallback {

    public static synchronized void register(Application application) {
    }
}
