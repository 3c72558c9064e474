/*
 * Tracks which Quran scripts are installed and starts onboarding downloads for the missing ones.
 * It also holds the progress value and status that QuranScriptOnboradingDownloader writes during a
 * download. The shared instance is reached through getInstance, which keeps the Context from its
 * first call. downloadQuran checks quranAssetsExist for the requested type and only then hands off
 * to a new downloader with the matching folder name.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;

import java.io.File;

import qa.zalmetia.com.zalmetia.data.DBAdapter;

public class QuranTypeHelper {

    /**
     * Created on the first getInstance call; later calls return it unchanged and ignore their
     * Context argument.
     */
    private static QuranTypeHelper obj = null;
    private int progressValue = 0;
    private boolean progressStatus = false;
    private Context mContext;

    public QuranTypeHelper(Context pContext) {
        this.mContext = pContext;
    }

    public static QuranTypeHelper getInstance(Context mContext) {
        if (obj == null) {
            obj = new QuranTypeHelper(mContext);
        }
        return obj;
    }

    /**
     * Type 0 needs both the MadinaQuran folder on disk and the text_madina table. Types 1, 2 and 3
     * are checked by table only, and any other type reports false.
     */
    public boolean quranAssetsExist(int qurantype) {
        boolean exists = false;
        if (qurantype == 0) {
            File dir = new File(mContext.getFilesDir() + "/QuranCompanion/MadinaQuran");
            exists = dir.exists();
            if (exists)
                exists = DBAdapter.getDBAdapterInstance(mContext).isTableExists("text_madina");
        } else if (qurantype == 2) {
            exists = DBAdapter.getDBAdapterInstance(mContext).isTableExists("text_urdu_15");
        } else if (qurantype == 3) {
            exists = DBAdapter.getDBAdapterInstance(mContext).isTableExists("text_urdu_16");
        } else if (qurantype == 1) {
            exists = DBAdapter.getDBAdapterInstance(mContext).isTableExists("urdu_13_latest");
        }
        return exists;
    }


    public void downloadQuran(int quranscript) {
        // Maps type 0 to folder madina, 2 to urdu_15 and 3 to urdu_16; type 1 and any other value
        // start nothing.
        switch (quranscript) {
            case 0:
                // The check goes through the shared instance, so it uses that instance's Context.
                if (!QuranTypeHelper.getInstance(mContext).quranAssetsExist(0)) {
                    QuranScriptOnboradingDownloader qr = new QuranScriptOnboradingDownloader("Madina Quran", 0);
                    qr.downloadFile(mContext, "madina");
                }
                break;

            case 2:
                if (!QuranTypeHelper.getInstance(mContext).quranAssetsExist(2)) {
                    QuranScriptOnboradingDownloader qr = new QuranScriptOnboradingDownloader("Urdu Quran", 2);
                    qr.downloadFile(mContext, "urdu_15");
                }
                break;

            case 3:
                if (!QuranTypeHelper.getInstance(mContext).quranAssetsExist(3)) {
                    QuranScriptOnboradingDownloader qr = new QuranScriptOnboradingDownloader("Urdu Quran", 3);
                    qr.downloadFile(mContext, "urdu_16");
                }
                break;

            default:
                break;
        }
    }


    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public int getProgressValue() {
        return progressValue;
    }

    /**
     * Set true on each progress callback, and false when a download finishes, fails or throws.
     */
    public void setProgressStatus(boolean progressStatus) {
        this.progressStatus = progressStatus;
    }

    public boolean getProgressStatus() {
        return progressStatus;
    }
}
