/*
 * Queues background downloads of the audio for one aayah range. It loads the audio map from
 * QADataSource and builds one request for each entry that has a URL and is not yet downloaded. All
 * requests go through a single shared ThinDownloadManager. downloadFile returns as soon as the
 * requests are queued. Later, on completion, the listener writes the local path to the database
 * and to the AudioBO taken from that map.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.bo.AudioBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Downloads the selected reciter's audio of every aayah of a range that is not on disk yet, into
 * <files dir>/QuranAudio, and marks each file downloaded in Audio_Quran and in the cached list, so
 * playback uses the file instead of streaming.
 */
public class FileDownloader {

    private static final String TAG = "AUDIO_DOWNLOADER";
    /**
     * Created on the first call and then reused, so every range that is downloaded shares one
     * queue.
     */
    private static ThinDownloadManager downloadManager = null;

    public static void downloadFile(Context appContext, MemorizationBO range) {
        final Context context = appContext;
        HashMap<String, AudioBO> audioList;
        try {
            audioList = QADataSource.getAudioList(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (downloadManager == null) {
            downloadManager = new ThinDownloadManager();
        }
        File dir = new File(context.getFilesDir(), "QuranAudio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both ends are inclusive: start 3 and end 5 queue at most aayahs 3, 4 and 5.
        for (int ayah = range.getStartAayah(); ayah <= range.getEndAayah(); ayah++) {
            // The key joins surah, aayah and the current reciter: surah 2, aayah 7 and reciter R
            // give "Audio_2_7_R". Entries for other reciters are never picked.
            final AudioBO audio = audioList.get("Audio_" + range.getSurah() + "_" + ayah + "_" + QAPrefrencesManager.selectedReciter);
            // Entries with no URL, or already marked downloaded, are skipped, so running the same
            // range again queues only the missing files.
            if (audio == null || audio.getUrlPath() == null || audio.getUrlPath().isEmpty() || audio.getDownloadStatus()) {
                continue;
            }
            // Characters other than letters and digits are stripped from the reciter name: "Abu
            // Bakr" for 2:7 becomes AbuBakr_2_7.mp3.
            String fileName = audio.getReciter().replaceAll("[^A-Za-z0-9]", "") + "_" + audio.getSurah() + "_" + audio.getAayah() + ".mp3";
            Uri destinationUri = Uri.parse(dir.getAbsolutePath() + "/" + fileName);
            DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(audio.getUrlPath())).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setStatusListener(new DownloadStatusListenerV1() {
                @Override
                public void onDownloadComplete(DownloadRequest downloadRequest) {
                    String path = downloadRequest.getDestinationURI().toString();
                    // The path is recorded only if the file really exists, so a file that is
                    // missing stays undownloaded and is queued again on the next call.
                    if (CommonUtils.isFileExist(path)) {
                        QADataSource.updateTableData(context, path, audio.getUrlPath());
                        audio.setAudioFilePath(path);
                        audio.setDownloadStatus(1);
                    }
                }

                @Override
                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                    Log.d(TAG, "Audio download failed: " + errorCode + " " + errorMessage);
                }

                @Override
                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                }
            });
            downloadManager.add(downloadRequest);
        }
    }
}
