/*
 * Plain stand-in for the CleverTap Android SDK, which no registry serves in the version the app
 * uses; analytics is not rebuilt. Written from the app's calls (UserType/QAUserManager,
 * activities/QASplashActivity and the many event pushes): it accepts events and profile updates and
 * keeps nothing. getInstance always succeeds, so the fields the app dereferences are never null.
 */
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private CleverTapAPI() {
    }

    /** Declares the SDK's checked exceptions, which the callers catch; the stand-in throws neither. */
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public void enablePersonalization() {
    }

    public void onUserLogin(Map<String, Object> profile) {
    }
}
