/*
 * Exercises memorize mode, where selected ayahs are held as an open record in QADataSource. The
 * ayah menu can clear that record or complete it, and leaving the viewer can discard it. The first
 * test buys a subscription itself; the second arrives through a link while unpaid and checks that
 * the trial overlay keeps a selection from becoming a marked range. mark waits for the open
 * record, while select only makes the selection. The gate test uses select because no record ever
 * appears there.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QABranchManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationDoneActiviy;
import qa.zalmetia.com.zalmetia.activities.QASplashActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360 by 760 dp screen keeps page layout the same from run to run, so span indexes pick
 * the same ayahs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MemorizeTest {

    /**
     * After the test's own purchase: a marked passage cleared, one memorized to the done
     * screen, and one quit.
     */
    @Test
    public void aMarkedPassageIsClearedMemorizedAndQuit() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("memo@reader.example", "{}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        // The first tap on surah 1 shows the subscription locker; buying from it lets the second
        // tap get through.
        AppFlow.buy(home, ShadowDialog.getLatestDialog().findViewById(R.id.btn_subs));
        Reading.tapSurah(home, 1);
        // The screen the second tap opens is skipped to reach the viewer.
        AppFlow.click(AppFlow.follow(), R.id.btn_skip);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Spans 1 to 3 in page order are selected and held until an open record exists.
        mark(pager, 1, 3);
        // The menu is opened on span 2, inside the marked range.
        Reading.menuAt(pager, pager.findViewById(R.id.tv_quran_text_1), 2).getContentView().findViewById(R.id.ll_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // After clearing and confirming, the open-record lookup returns null again.
        assertNull(QADataSource.getUnCompletedMemorizationRecord(viewer, 1, 1));

        mark(pager, 1, 3);
        Reading.menuAt(pager, pager.findViewById(R.id.tv_quran_text_1), 2).getContentView().findViewById(R.id.ll_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        QAMemorizationDoneActiviy done = AppFlow.follow();
        // The tap on ayah 2 of Al-Fatihah starts the range at ayah 1: 59 letters, ten hasanah each.
        assertEquals("1 to 4", ((TextView) done.findViewById(R.id.tv_aya_range)).getText().toString());
        assertEquals("590 HASANAH", ((TextView) done.findViewById(R.id.tv_total_hasnat)).getText().toString());
        // The seconds may be any count, since they depend on how long the run took; the minutes
        // must be 0.
        assertTrue(((TextView) done.findViewById(R.id.tv_total_time)).getText().toString().matches("0 Min \\d+ Sec"));
        AppFlow.click(done, R.id.btn_proceed_memorize);
        // The stored entry pairs 590, the done screen's total, with 4, the end of its range.
        assertEquals("590,4", QADataSource.getSurahsMemorizationPoints(viewer).get(QADataSource.HASNAT_POINTS + 1));

        // A new range is marked and then abandoned: back and exit discard the open record and
        // finish the viewer.
        mark(pager, 4, 5);
        AppFlow.click(viewer, R.id.img_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertNull(QADataSource.getUnCompletedMemorizationRecord(viewer, 1, 1));
        assertTrue(viewer.isFinishing());
    }

    /**
     * Up to the gate: while expired, the trial overlay blocks marking and offers the
     * purchase, which the viewer posts to the server.
     */
    @Test
    public void theTrialOverlayBlocksMarking() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("locked@reader.example", "{}", Reading.ONBOARDED);
        // A link to a surah opens the viewer in the user's memorize mode, past the surah list's locker.
        QABranchManager.getInstance(AppFlow.app()).addBranchNotifications(QASplashActivity.jsonToBundle(
                new JSONObject("{action:'open_surah',surah:'1','+clicked_branch_link':true}")));
        // Resuming the home screen lets it act on the link just added, which opens the viewer
        // without the surah list's locker.
        Reading.resume(home);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // No purchase has been made in this test, so the trial overlay covers the page.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_trial_view).getVisibility());
        // select is used here rather than mark, because mark would wait forever for a record the
        // overlay prevents.
        select(pager, 1, 3);
        // A marked range would show the techniques panel at once.
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_memorize_tools_technique).getVisibility());
        AppFlow.buy(viewer, viewer.findViewById(R.id.btn_trial_ok));
        // Buying from the overlay leaves the current user on the yearly subscription key.
        assertEquals("qa.subscription.yearly", QAUserManager.getInstance().getCurrentUser().getSubscription().getKey());
    }

    /**
     * Selects the ayah spans first..last of the page's text and holds the selection, as a long
     * press does; the marked range is saved as an open record.
     */
    private static void mark(View pager, int first, int last) {
        select(pager, first, last);
        // The wait polls the open-record lookup. Any exception it throws fails the test as an
        // AssertionError instead of escaping the lambda.
        AppFlow.waitUntil(() -> {
            try {
                return QADataSource.getUnCompletedMemorizationRecord(pager.getContext(), 1, 1) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void select(View pager, int first, int last) {
        TextView text = pager.findViewById(R.id.tv_quran_text_1);
        // The long click starts selection mode, as a long press does, before the selection is set
        // directly.
        text.performLongClick();
        Spannable spanned = (Spannable) text.getText();
        ClickableSpan[] ayahs = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Sorting by start offset makes an index count ayahs in the order they appear in the text.
        Arrays.sort(ayahs, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        // The selection starts one character after the first span's start and ends one before the
        // last span's end, so both ends fall inside ayahs. For example, spans starting at 10 and
        // ending at 130 give a selection from 11 to 129.
        Selection.setSelection(spanned, spanned.getSpanStart(ayahs[first]) + 1, spanned.getSpanEnd(ayahs[last]) - 1);
        // Four simulated seconds pass on the main looper, so work posted with a delay after the
        // selection gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
