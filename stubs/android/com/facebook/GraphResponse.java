/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls (dialog/SearchUsersDialog): the answer to a GraphRequest.
 * The stand-in's answers are all errors, with no data and no further pages.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection { NEXT }

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public final JSONObject getJSONObject() {
        return null;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return null;
    }
}
