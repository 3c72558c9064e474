/*
 * Downloads a zipped Quran script, unpacks it into the app's private QuranCompanion folder,
 * imports it into the local database and records the chosen script type, while driving an
 * on-screen progress panel. The constructor receives the views to update. downloadFile shows them,
 * makes this object the cancel button's listener and queues one high-priority request. Its status
 * listener updates the progress bar while bytes arrive; on completion it unzips, imports, deletes
 * the zip, resets the panel and saves preferences. The request id and the progress bar are static,
 * so every instance shares them.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

import qa.zalmetia.com.zalmetia.data.DBAdapter;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranDownloader implements View.OnClickListener {

    private static String TAG = "FILE_DOWNLOADER";
    public ThinDownloadManager downloadManager = null;
    /**
     * Id that the download manager returned for the latest request; it stays -1 until a download
     * is queued, and onClick cancels only when it is set.
     */
    public static int download_global_id = -1;
    private String selectedScript;
    private View download_cacel_btn;
    private View downloading_layout;
    /**
     * Static, so each new instance's constructor replaces the bar that the progress callbacks of
     * every instance write to.
     */
    public static ProgressBar download_progress;
    TextView tv_down_percentage;
    TextView tv_downloading_script_name;
    private View img_download;
    private View quranTypeView;
    /**
     * Script type saved to preferences after a successful import.
     */
    int QURAN_TYPE_ID;

    public QuranDownloader(ProgressBar download_progress, View downloadingview, TextView tv_down_percentage, String selected_script, View download_cacel_btn, TextView tv_downloading_script_name, ImageView img_download,int qid, View quranTypeView) {
        QuranDownloader.download_progress = download_progress;
        this.downloading_layout = downloadingview;
        this.tv_down_percentage = tv_down_percentage;
        this.selectedScript = selected_script;
        this.download_cacel_btn = download_cacel_btn;
        this.tv_downloading_script_name = tv_downloading_script_name;
        this.img_download = img_download;
        this.quranTypeView = quranTypeView;
        this.QURAN_TYPE_ID = qid;
    }

    public void downloadFile(final Context context, final String FolderName) {

        tv_downloading_script_name.setText("Downloading  " + "\u201c" + selectedScript + "\u201d " + "\u2026");
        quranTypeView.setVisibility(View.VISIBLE);
        downloading_layout.setVisibility(View.VISIBLE);
        download_cacel_btn.setOnClickListener(this);
        // A fresh manager is made on each call; onClick and onDownloadFailed cancel through this
        // field, so only the latest call's manager is reachable.
        downloadManager = new ThinDownloadManager();
        // Zips are saved and unpacked under internal storage at filesDir/QuranCompanion, which is
        // created on first use.
        final File dir = new File(context.getFilesDir(), "QuranCompanion");
        if (!dir.exists()) {
            System.out.println("create folder");
            dir.mkdirs();
        }
        // The device id and FolderName go in the query string; FolderName also names the zip, e.g.
        // "madina" is saved as .../QuranCompanion/madina.zip.
        Uri downloadUri = Uri.parse("https://content-server.example:1337/quran/get?api_key=YOUR_API_KEY&app_version=1.5.2&platform=android&uuid=" + CommonUtils.getDeviceId(context) + "&quran=" + FolderName);
        // log without the query so the api key stays out of the logs
        Log.d(TAG, String.valueOf(downloadUri.buildUpon().clearQuery().build()));

        final String folderpath = dir.getAbsolutePath();
        final Uri destinationUri = Uri.parse(dir.getAbsolutePath() + "/" + FolderName + ".zip");
        Log.d("destinationUri", String.valueOf(destinationUri));
        // Non-cancelable spinner shown during the unzip and import work; each exit from
        // onDownloadComplete dismisses it.
        final ProgressDialog loader = new ProgressDialog(context);
        loader.setMessage("Loading");
        loader.setCancelable(false);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setStatusListener(new DownloadStatusListenerV1() {


            @Override
            public void onDownloadComplete(DownloadRequest downloadRequest) {
                loader.show();
                try {
                    // The file on disk is checked even though the manager reported success; if it
                    // is absent, the user gets a failure toast and the panel is hidden without
                    // touching preferences.
                    if (CommonUtils.isFileExist(downloadRequest.getDestinationURI().toString())) {
                        // Extracts into the QuranCompanion folder itself, so the archive's own
                        // folder names decide where the files land.
                        CommonUtils.unzip(destinationUri.toString(), folderpath);

                        // Each known folder name maps to a database import; any other name is
                        // unzipped but not imported, and is still saved as the selected type
                        // below.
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

                        CommonUtils.showToast(context, "Downloading Complete....", 80);
                        quranTypeView.setVisibility(View.GONE);
                        try {
                            // The zip is removed once unpacked; a failed delete is only printed
                            // and does not stop the preference updates.
                            File fdelete = new File(destinationUri.getPath());
                            fdelete.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.showToast(context, "Downloading Failed.Please Try Again....", 80);
                        downloading_layout.setVisibility(View.GONE);
                        loader.dismiss();
                        return;
                    }
                    // Resets the panel for the next download and shows the tick on the script's
                    // download icon.
                    downloading_layout.setVisibility(View.GONE);
                    img_download.setBackgroundResource(R.drawable.tick_enabled);
                    download_progress.setProgress(0);
                    tv_down_percentage.setText(0 + "%");
                    // update preference
                    System.out.println("DEV QID "+QURAN_TYPE_ID);
                    // The type is saved both inside the stored login info and as a separate
                    // quran_type preference, and is_home_open_first_time is then set to true.
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().setQuran_type(QURAN_TYPE_ID);
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).saveLoginPreference();
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("quran_type", QURAN_TYPE_ID);
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("is_home_open_first_time", true);
                    loader.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.dismiss();
                }
            }

            @Override
            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                // Cancels every request on this manager and hides the script-type view.
                CommonUtils.showToast(context, "Downloading Failed.Please Try Again....", 80);
                downloadManager.cancelAll();
                quranTypeView.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                // progress is the percentage supplied by the download manager, shown both on the
                // bar and as text such as "42%".
                download_progress.setProgress(progress);
                tv_down_percentage.setText(progress + "%");
            }
        });
        download_global_id = downloadManager.add(downloadRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; this object becomes its listener once downloadFile has
        // run.
        switch (v.getId()) {
            case R.id.download_close_btn:
                if (download_global_id != -1) {
                    if (downloadManager != null) {
                        // Cancels the tracked request, then everything else queued on the same
                        // manager, before hiding the panel.
                        downloadManager.cancel(download_global_id);
                        downloadManager.cancelAll();
                        downloading_layout.setVisibility(View.GONE);
                        quranTypeView.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }
}
