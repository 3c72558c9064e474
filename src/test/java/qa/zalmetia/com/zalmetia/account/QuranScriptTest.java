/*
 * Walks the last two onboarding steps, starting each test at a chosen step through
 * AccountFlow.logInAtStep, and checks what the choices leave in preferences. One test picks the
 * ayah design and keeps the default script, which must go straight to the begin screen with no
 * downloader dialog. The other picks the Madina script and confirms the download dialog. It then
 * waits until that script's assets exist and Al-Fatihah's text can be read.
 */
package qa.zalmetia.com.zalmetia.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QABeginActivity;
import qa.zalmetia.com.zalmetia.activities.QAQuranScriptSelectionActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeDownloaderDialog;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7 in onboarding: the Quran's design, then its script, shipped or downloaded. */
@RunWith(RobolectricTestRunner.class)
public class QuranScriptTest {

    @Test
    public void ayahDesignAndTheShippedUrdu13ScriptNeedNoDownload() throws Exception {
        AppFlow.freshInstall();
        // The second argument combines flags with bitwise or; the Madina test adds 8 to this set
        // and starts one screen later, on the script screen.
        Activity design = AccountFlow.logInAtStep("design@user.example", 1 | 2);
        AppFlow.click(design, R.id.ll_ayah_view_container);
        AppFlow.click(design, R.id.btn_next);
        QAQuranScriptSelectionActivity script = AppFlow.follow();
        AppFlow.click(script, R.id.btn_next);
        // The script that ships with the app needs no download, so no downloader dialog may appear
        // before the next screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QuranTypeDownloaderDialog);
        assertEquals(QABeginActivity.class, AppFlow.follow().getClass());
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(script);
        // The ayah view is stored as design 2, and the script left untouched as type 1.
        assertEquals(2, prefs.getSharedPreferenceInt("quran_design"));
        assertEquals(1, prefs.getSharedPreferenceInt("quran_type"));
    }

    @Test
    public void madinaScriptIsDownloadedAndReadable() throws Exception {
        AppFlow.freshInstall();
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QAQuranScriptSelectionActivity script = AccountFlow.logInAtStep("madina@user.example", 1 | 2 | 8);
        AppFlow.click(script, R.id.rr_madinaquran_container);
        AppFlow.click(script, R.id.btn_next);
        Dialog download = ShadowDialog.getLatestDialog();
        // Continuing both starts the download and moves on to the begin screen; the download is
        // still running afterwards, so the asset check below is polled.
        download.findViewById(R.id.btn_continue).performClick();
        assertEquals(QABeginActivity.class, AppFlow.follow().getClass());
        AppFlow.waitUntil(() -> QuranTypeHelper.getInstance(script).quranAssetsExist(0));
        // The Madina script is stored as type 0, and once its assets are in place surah 1 must
        // come back with text.
        assertEquals(0, QAPrefrencesManager.getInstance(script).getSharedPreferenceInt("quran_type"));
        List<?> fatiha = QADataSource.getSurahTextByNumber(script, 1);
        assertFalse(fatiha.isEmpty());
    }
}
