/*
 * Checks where a surah tap leads, depending on the subscription. While it is expired, memorize
 * mode shows SubscriptionLockerDialog, and the dialog's switch button starts the viewer in read
 * mode. After a purchase from that locker, the next tap starts guided memorization. Both tests
 * inspect the started Intent instead of waiting for its activity.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.app.Dialog;
import android.content.Intent;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAGuidedMemorizationActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionLockerDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenSurahTest {

    /** Memorize mode is locked while expired; the locker's switch opens read mode in the design's view. */
    @Test
    public void theLockerSwitchesToReadModeInTheDesignsView() throws Exception {
        AppFlow.freshInstall();
        // The ayah-by-ayah design set on the server must reach the viewer as the "line-view"
        // extra.
        QAMainActivity home = Reading.home("open@reader.example", "{quran_design:'ayah-by-ayah'}", Reading.ONBOARDED);
        // Surah 2 in memorize mode, with no subscription, brings up the locker instead of the
        // viewer.
        Reading.tapSurah(home, 2);
        Dialog locker = ShadowDialog.getLatestDialog();
        assertEquals(SubscriptionLockerDialog.class, locker.getClass());
        locker.findViewById(R.id.btn_switch_qc_mode).performClick();
        Intent open = AppFlow.nextStarted();
        assertEquals(QuranViewActivity.class.getName(), open.getComponent().getClassName());
        // The switch keeps the tapped surah number in SURAH_NUMBER while changing the mode extra
        // to read.
        assertEquals(2, open.getIntExtra("SURAH_NUMBER", 0));
        assertEquals("line-view", open.getStringExtra("quran-view"));
        assertEquals("quran-view-read-mode", open.getStringExtra("quran-view-option-mode"));
    }

    /** Behind the gate: a purchase from the locker, then the first open goes to guided memorization. */
    @Test
    public void afterAPurchaseTheFirstOpenIsGuided() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("guided@reader.example", "{}", Reading.ONBOARDED);
        Reading.tapSurah(home, 67);
        // The first tap on surah 67 shows the locker, whose subscribe button makes the purchase.
        AppFlow.buy(home, ShadowDialog.getLatestDialog().findViewById(R.id.btn_subs));
        // The tap after the purchase is the first real open, so it starts guided memorization with
        // surahNum set.
        Reading.tapSurah(home, 67);
        Intent open = AppFlow.nextStarted();
        assertEquals(QAGuidedMemorizationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(67, open.getIntExtra("surahNum", 0));
    }
}
