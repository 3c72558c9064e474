/*
 * Replacement for DefaultRetryPolicy of ThinDownloadManager, which no registry serves. Written from
 * the app's downloaders: the timeout of each attempt and how often a failed transfer is tried
 * again, each retry with a longer timeout.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_RETRIES = 1;
    private static final float BACKOFF_MULTIPLIER = 2f;

    private int currentTimeoutMs = TIMEOUT_MS;
    private int retries;

    public DefaultRetryPolicy() {
    }

    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts a failed attempt; true while another attempt is allowed. */
    boolean retry() {
        retries++;
        currentTimeoutMs += (int) (currentTimeoutMs * BACKOFF_MULTIPLIER);
        return retries <= MAX_RETRIES;
    }
}
