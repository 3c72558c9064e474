/*
 * Plain stand-in for the CleverTap Android SDK, which no registry serves in the version the app
 * uses; analytics is not rebuilt. Written from the app's calls: a checked exception the callers
 * catch; the stand-in never throws it.
 */
package com.clevertap.android.sdk.exceptions;

public class InvalidEventNameException extends Exception {
}
