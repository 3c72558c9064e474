/*
 * Shows Quran script download progress as an Observer of QuranScriptOnboradingDownloader and reads
 * its mProgress field on each notification. The progress bar and its text are static, so update
 * reaches the views of whichever instance inflated last. onDestroyView clears them only when they
 * still belong to this instance's view. Progress only moves forward: a value lower than the bar's
 * current one is ignored.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.Observable;
import java.util.Observer;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QuranScriptOnboradingDownloader;

public class QuranDownloadingFragment extends Fragment implements Observer {

    private View mView;
    private Context mContext;
    /**
     * Static and shared by all instances; null before the first onCreateView and after the owning
     * view is destroyed.
     */
    private static ProgressBar mQuranDownloadingProgressBar;
    private static TextView mQuranDownloadingProgressVal;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_quran_download, container, false);
        mContext = mView.getContext();

        mQuranDownloadingProgressBar =  (ProgressBar)mView.findViewById(R.id.quran_downloading_progress);

        mQuranDownloadingProgressVal = (TextView)mView.findViewById(R.id.tv_downloading_progress);
        setFonts();
        return mView;
    }
    @Override
    public void onDestroyView() {
        // The identity check keeps an older instance's destruction from clearing views that a
        // newer instance has installed.
        if (mQuranDownloadingProgressBar == mView.findViewById(R.id.quran_downloading_progress)) {
            mQuranDownloadingProgressBar = null;
            mQuranDownloadingProgressVal = null;
        }
        super.onDestroyView();
    }

    private void setFonts() {
        TextView appTitle = (TextView) mView.findViewById(R.id.tv_quran_downloading_text);
        appTitle.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        TextView mDownloadProgressText = (TextView) mView.findViewById(R.id.tv_downloading_progress);
        mDownloadProgressText.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        TextView mSorryText = (TextView) mView.findViewById(R.id.tv_sorry_text);
        mSorryText.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // The observable must be a QuranScriptOnboradingDownloader; another type or null views
            // throw and are caught below, leaving the display unchanged. Example: with the bar at
            // 40, an mProgress of 35 is skipped, while 55 sets the bar and shows "55% complete".
            if (mQuranDownloadingProgressBar.getProgress() <= ((QuranScriptOnboradingDownloader) observable).mProgress) {
                Log.d("DOWNLOAD_FILE_SAM", data + " " + ((QuranScriptOnboradingDownloader) observable).mProgress);
                mQuranDownloadingProgressBar.setProgress(((QuranScriptOnboradingDownloader) observable).mProgress);
                mQuranDownloadingProgressVal.setText(((QuranScriptOnboradingDownloader) observable).mProgress + "% complete");
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
