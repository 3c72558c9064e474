/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls: the method of a GraphRequest.
 */
package com.facebook;

public enum HttpMethod {
    GET
}
