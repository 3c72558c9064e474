/*
 * Downloads and installs a Quran script with no UI of its own. It reports progress through the
 * shared QuranTypeHelper and through java.util.Observable notifications. The constructor registers
 * a new QuranDownloadingFragment as observer, and downloadFile queues one high-priority request
 * whose listener pushes each percentage to the helper and the observers. On completion it unzips
 * the archive into the private QuranCompanion folder and imports it for known folder names. It
 * then deletes the zip, saves the script type to preferences and the current user's settings, and
 * sends an analytics event. Every completion or failure path ends by setting the helper's progress
 * status to false.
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
import java.util.Observable;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.data.DBAdapter;
import qa.zalmetia.com.zalmetia.dialog.QuranDesignSelectionDialog;
import qa.zalmetia.com.zalmetia.fragments.QuranDownloadingFragment;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranScriptOnboradingDownloader extends Observable {

    public ThinDownloadManager downloadManager = null;
    /**
     * Last percentage passed to onProgress; starts at 0.
     */
    public int mProgress = 0;
    private String selectedScript;
    int QURAN_TYPE_ID;

    public QuranScriptOnboradingDownloader(String selected_script, int qid) {

        this.selectedScript = selected_script;
        QURAN_TYPE_ID = qid;
        // The observer is a fresh fragment instance created here, not one passed in by the caller.
        addObserver(new QuranDownloadingFragment());

    }

    public void downloadFile(final Context context, final String FolderName) {


        // A new manager is made on each call; nothing else in this class cancels it.
        downloadManager = new ThinDownloadManager();
        final File dir = new File(context.getFilesDir(), "QuranCompanion");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The device id and FolderName form the query; FolderName also names the saved zip, e.g.
        // "urdu_15" is saved as .../QuranCompanion/urdu_15.zip.
        Uri downloadUri = Uri.parse("https://content-server.example:1337/quran/get?api_key=YOUR_API_KEY&app_version=1.5.2&platform=android&uuid=" + CommonUtils.getDeviceId(context) + "&quran=" + FolderName);

        final String folderpath = dir.getAbsolutePath();
        final Uri destinationUri = Uri.parse(dir.getAbsolutePath() + "/" + FolderName + ".zip");
        Log.d("destinationUri", String.valueOf(destinationUri));
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {


                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        try {
                            // Checks that the zip exists before unpacking; if it does not,
                            // progress status is cleared and nothing is imported or saved.
                            if (CommonUtils.isFileExist(downloadRequest.getDestinationURI().toString())) {
                                CommonUtils.unzip(destinationUri.toString(), folderpath);

                                // Same folder-to-table mapping as QuranDownloader; unknown names
                                // skip the import but still update preferences below.
                                switch (FolderName) {
                                    case "madina":
                                        DBAdapter.getDBAdapterInstance(context).importQuran("madinah_latest", "madina", "MadinaQuran");
                                        break;
                                    case "urdu_15":
                                        DBAdapter.getDBAdapterInstance(context).importQuran("text_urdu_15", "urdu_15", "Urdu15Quran");
                                        break;
                                    case "urdu_16":
                                        DBAdapter.getDBAdapterInstance(context).importQuran("text_urdu_16", "urdu_16", "Urdu16Quran");
                                        break;
                                }

                                try {
                                    File fdelete = new File(destinationUri.getPath());
                                    fdelete.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                QuranTypeHelper.getInstance(context).setProgressStatus(false);
                                return;
                            }

                            // The type is saved in three places: the stored login info, the
                            // quran_type preference, and the current user's settings as the design
                            // string that QuranDesignSelectionDialog maps from the type id. If any
                            // of these calls throws, the catch below still clears the progress
                            // status, but no analytics event is sent.
                            QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().setQuran_type(QURAN_TYPE_ID);
                            QAPrefrencesManager.getInstance(context.getApplicationContext()).saveLoginPreference();
                            QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("quran_type", QURAN_TYPE_ID);
                            QAUserManager.getInstance().getCurrentUser().getSettings().setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(QURAN_TYPE_ID));


                            // The event carries the script type id under the selected-script key;
                            // the user profile is refreshed before the event is pushed.
                            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                            prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_SCRIPT, QURAN_TYPE_ID);
                            QAUserManager.getInstance().updateCleverTapUserProfile();
                            QAUserManager.getInstance().getCleverTapObj(context).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);

                            QuranTypeHelper.getInstance(context).setProgressStatus(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                            QuranTypeHelper.getInstance(context).setProgressStatus(false);
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        QuranTypeHelper.getInstance(context).setProgressStatus(false);
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        Log.d("DOWNLOAD_FILE", "PERCENTAGE IS ::" + String.valueOf(progress) + "%");
                        // Recomputes the percentage from bytes, e.g. 512 of 2048 bytes gives 25.0;
                        // when totalBytes is 0 the double division yields NaN or infinity instead
                        // of throwing.
                        Log.d("DOWNLOAD_FILE", "PERCENTAGE IS ::" + String.valueOf(Math.floor((double) downloadedBytes / totalBytes * 100)) + "%");

                        QuranTypeHelper.getInstance(context).setProgressValue(progress);
                        // Status true marks a download in progress for anyone reading the helper;
                        // the completion and failure callbacks set it back to false.
                        QuranTypeHelper.getInstance(context).setProgressStatus(true);
                        mProgress = progress;
                        // setChanged must come first, or Observable skips the notification;
                        // observers receive the percentage as the argument.
                        setChanged();
                        notifyObservers(progress);
                    }
                });
        downloadManager.add(downloadRequest);
    }


}
