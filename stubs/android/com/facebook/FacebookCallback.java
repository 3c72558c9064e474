/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls: what the app is told when a sign-in ends. With the
 * stand-in it always ends in onError.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
