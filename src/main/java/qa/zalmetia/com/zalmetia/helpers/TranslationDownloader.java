/*
 * Downloads the selected translation's database file into the app's QuranTranslation folder with
 * ThinDownloadManager, and shows its progress and result in views handed in by the caller.
 * downloadFile disables the list, opens the download panel and wires the cancel button to this
 * listener. It then queues the request and keeps its id in the static download_global_id. The
 * listener callbacks update the bar and percentage label, and on completion save the translator
 * and hide the panel. onClick cancels through the same manager and id, so it acts only after
 * downloadFile has run.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

import qa.zalmetia.com.zalmetia.adapter.SettingAdapter;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class TranslationDownloader implements View.OnClickListener {


    private View downloading_layout;
    private String selectedTranslator;
    private View img_download;
    /**
     * Created anew in each downloadFile call, so cancelling reaches only the latest request;
     * onClick checks for null to ignore taps before any download starts.
     */
    public ThinDownloadManager downloadManager = null;
    private View reciter_list_view;
    private View download_cacel_btn;
    TextView tv_downloading_reciter_name;
    TextView tv_down_percentage;
    /**
     * -1 means nothing has been queued; it is shared by every instance.
     */
    public static int download_global_id = -1;
    /**
     * Static, so each constructor call replaces it and every instance's callbacks update the bar
     * from the latest construction.
     */
    public static ProgressBar download_progress;
    private static String TAG = "FILE_DOWNLOADER";
    SettingAdapter mTranslatorListAdapter;

    /**
     * Stores references only; no view changes until downloadFile runs.
     */
    public TranslationDownloader(ProgressBar download_progress, View img_download, View downloading_layout, TextView tv_down_percentage, String selectedTranslator, View reciter_list_view, View download_cacel_btn, TextView tv_downloading_reciter_name, SettingAdapter mTranslatorListAdapter) {
        TranslationDownloader.download_progress = download_progress;
        this.downloading_layout = downloading_layout;
        this.img_download = img_download;
        this.tv_down_percentage = tv_down_percentage;
        this.selectedTranslator = selectedTranslator;
        this.reciter_list_view = reciter_list_view;
        this.download_cacel_btn = download_cacel_btn;
        this.tv_downloading_reciter_name = tv_downloading_reciter_name;
        this.mTranslatorListAdapter = mTranslatorListAdapter;

    }

    public void downloadFile(final Context context, String translationFileName) {

        tv_downloading_reciter_name.setText("Downloading  " + "\u201C" + selectedTranslator + "\u201D" + " \u2026");
        downloading_layout.setVisibility(View.VISIBLE);
        // The list is re-enabled on completion, after an exception while handling completion, or
        // on cancel.
        reciter_list_view.setEnabled(false);
        // onClick acts only for R.id.download_close_btn, so this button must carry that id.
        download_cacel_btn.setOnClickListener(this);


        downloadManager = new ThinDownloadManager();
        File dir = new File(context.getFilesDir().getPath() + "/QuranTranslation");

        // Creates the folder and any missing parents on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // This name is used both as the translator query value and as the local file name.
        String databaseFileName = QADataSource.getReciterDBName(translationFileName);
        Uri downloadUri = Uri.parse("https://translations.example:1337"
                + "/translations/get?api_key=" + "YOUR_API_KEY" + "&app_version=1.5.2" + "&platform=android&uuid=" + CommonUtils.getDeviceId(context) + "&translator=" + databaseFileName);
        // The request URL carries the API key and device id, so only the translator is logged
        Log.d(TAG, "Translation download: " + databaseFileName);
        // For a name "X", the file lands at <filesDir>/QuranTranslation/X.db.
        Uri destinationUri = Uri.parse(dir.getAbsolutePath() + "/" + databaseFileName + ".db");
        Log.d(TAG, String.valueOf(destinationUri));

        // The request retries through the library's DefaultRetryPolicy and is queued at HIGH
        // priority.
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        try {

                            // "Complete" only means a file exists at the destination path. The
                            // translator is saved only then; the view steps after the toasts run
                            // either way.
                            if (CommonUtils.isFileExist(downloadRequest.getDestinationURI().toString())) {
                                CommonUtils.showToast(context, "Downloading Complete....", Gravity.BOTTOM);
                                QAPrefrencesManager.selectedTranslator = selectedTranslator;
                                QAPrefrencesManager.getInstance(context).setSharedPreference(QAPrefrencesManager.SharedPreferencesNames.TRANSLATOR, QAPrefrencesManager.selectedTranslator);
                            } else {
                                CommonUtils.showToast(context, "Downloading Failed.Please Try Again....", Gravity.BOTTOM);
                            }

                            // Redraws the list so it reflects the translator saved above.
                            mTranslatorListAdapter.notifyDataSetChanged();
                            reciter_list_view.setEnabled(true);
                            downloading_layout.setVisibility(View.GONE);
                            img_download.setVisibility(View.GONE);
                            // Resets the bar and label so the next download starts from a cleared
                            // display.
                            download_progress.setProgress(1);
                            tv_down_percentage.setText("0%");


                        } catch (Exception ex) {
                            // Only the list and panel are restored here; the bar, label and
                            // download icon keep their current state.
                            Log.e(TAG, "Translation download completion handling failed", ex);
                            reciter_list_view.setEnabled(true);
                            downloading_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        // The panel and list stay as they are after a failure; the cancel button
                        // restores them.
                        CommonUtils.showToast(context, "Downloading Failed.Please Try Again....", Gravity.BOTTOM);
                        downloadManager.cancelAll();
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        // The library's progress value goes straight to the bar and the label,
                        // e.g. 42 shows as "42%".
                        download_progress.setProgress(progress);
                        tv_down_percentage.setText(progress + "%");
                    }
                });

        // add returns the id that onClick later passes to cancel.
        download_global_id = downloadManager.add(downloadRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_close_btn:
                // Skips cancelling when no request has been queued or no manager exists yet.
                if (download_global_id != -1 && downloadManager != null) {
                    downloadManager.cancel(download_global_id);
                    downloadManager.cancelAll();
                    downloading_layout.setVisibility(View.GONE);
                    reciter_list_view.setEnabled(true);
                }

        }
    }
}
