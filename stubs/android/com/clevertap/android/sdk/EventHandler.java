/*
 * Plain stand-in for the CleverTap Android SDK, which no registry serves in the version the app
 * uses; analytics is not rebuilt. Written from the app's calls: the type of CleverTapAPI.event.
 * Events are accepted and kept nowhere.
 */
package com.clevertap.android.sdk;

import com.clevertap.android.sdk.exceptions.InvalidEventNameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventHandler {

    EventHandler() {
    }

    public void push(String eventName) {
    }

    public void push(String eventName, Map<String, Object> eventActions) {
    }

    /** A charged event; declares the SDK's checked exception, which the caller catches. */
    public void push(String eventName, HashMap<String, Object> chargeDetails,
                     ArrayList<HashMap<String, Object>> items) throws InvalidEventNameException {
    }
}
