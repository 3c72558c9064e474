/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls: there is no SDK to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
    }
}
