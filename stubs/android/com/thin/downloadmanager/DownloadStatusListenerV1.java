/*
 * Replacement for DownloadStatusListenerV1 of ThinDownloadManager, which no registry serves.
 * Written from the app's downloaders (helpers/QuranDownloader, QuranScriptOnboradingDownloader,
 * TranslationDownloader). ThinDownloadManager calls it on the main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    /** errorCode is the HTTP status of a refused request, or -1 when the transfer itself failed. */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress is downloadedBytes as a percentage of totalBytes (0 while the size is unknown). */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
