/*
 * Replacement for ThinDownloadManager of the library of the same name, which no registry serves.
 * Written from the app's downloaders (helpers/QuranDownloader, QuranScriptOnboradingDownloader,
 * TranslationDownloader): each added request is downloaded with HttpURLConnection on a background
 * thread into its destination file, a failed transfer is tried again as its retry policy allows,
 * and progress, completion and failure reach the request's listener on the main thread. A cancelled
 * request stops, leaves no partial file and reports nothing more.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new HashMap<>();

    public ThinDownloadManager() {
    }

    /** Starts the download and returns its id for cancel(int). */
    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        synchronized (requests) {
            requests.put(id, request);
        }
        // Unlike the library, which queues requests for a fixed set of dispatcher threads that
        // take them by priority, this stub starts one daemon thread per request, so every added
        // download runs at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
                synchronized (requests) {
                    requests.remove(id);
                }
            }
        }, "ThinDownloadManager-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /** Returns 1 if the id named a running download, else 0. */
    public int cancel(int downloadId) {
        DownloadRequest request;
        synchronized (requests) {
            request = requests.remove(downloadId);
        }
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    public void cancelAll() {
        synchronized (requests) {
            for (DownloadRequest request : requests.values()) {
                request.cancel();
            }
            requests.clear();
        }
    }

    private void download(DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        while (!request.isCancelled()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                int timeout = request.getRetryPolicy().getCurrentTimeout();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    failed(request, status, "HTTP " + status + " " + connection.getResponseMessage());
                    return;
                }
                long total = connection.getContentLengthLong();
                if (destination.getParentFile() != null) {
                    destination.getParentFile().mkdirs();
                }
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (request.isCancelled()) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(request, total, done, progress);
                        }
                    }
                }
                if (request.isCancelled()) {
                    destination.delete();
                    return;
                }
                complete(request);
                return;
            } catch (IOException e) {
                destination.delete();
                if (!request.getRetryPolicy().retry()) {
                    failed(request, -1, String.valueOf(e.getMessage()));
                    return;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled() && request.getStatusListener() != null) {
                    request.getStatusListener().onProgress(request, total, done, progress);
                }
            }
        });
    }

    private void complete(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled() && request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadComplete(request);
                }
            }
        });
    }

    private void failed(final DownloadRequest request, final int errorCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled() && request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, errorCode, message);
                }
            }
        });
    }
}
