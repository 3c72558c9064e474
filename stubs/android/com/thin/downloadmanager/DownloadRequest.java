/*
 * Replacement for DownloadRequest of ThinDownloadManager, which no registry serves. Written from
 * the app's downloaders: what to download, where to, with which retry policy, and whom to tell. The
 * destination is a file path or a file: Uri; its path is where the file is written.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority { HIGH }

    private final Uri uri;
    private Uri destinationUri;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListenerV1 statusListener;
    private volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    /** Each request runs on its own thread, so none waits for another and the priority changes nothing. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    Uri getUri() {
        return uri;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
