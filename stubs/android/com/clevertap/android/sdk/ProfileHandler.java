/*
 * Plain stand-in for the CleverTap Android SDK, which no registry serves in the version the app
 * uses; analytics is not rebuilt. Written from the app's calls: the type of CleverTapAPI.profile.
 * Profile updates are accepted and kept nowhere, so no property is known.
 */
package com.clevertap.android.sdk;

import java.util.Map;

public class ProfileHandler {

    ProfileHandler() {
    }

    public void push(Map<String, Object> profile) {
    }

    public Object getProperty(String name) {
        return null;
    }
}
