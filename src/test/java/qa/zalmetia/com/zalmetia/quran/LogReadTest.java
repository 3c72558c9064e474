/*
 * Drives a read-mode session on Al-Fatihah under Robolectric. A reader signed up in read mode
 * opens the viewer, and the ayah menu's done item opens the stop-reading dialog. A reversed range
 * is refused before a valid one reaches the done screen. The stored hasanah total is read both
 * before and after the valid range, so it proves that nothing is logged until a range is accepted.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationDoneActiviy;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.StopReadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LogReadTest {

    /** An ayah double-tapped, done, a range refused when its end is before its start, then logged. */
    @Test
    public void aReadRangeIsLoggedWithItsHasanat() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("log@reader.example", "{quran_mode:'read'}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        // The pager's adapter fills after the viewer opens, so the page text may not be found
        // until this wait ends.
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Span index 4 is the fifth ayah in page order, because menuAt sorts the spans by their
        // start. That is why the dialog's end field comes up as "5".
        PopupWindow menu = Reading.menuAt(pager, (TextView) pager.findViewById(R.id.tv_quran_text_1), 4);
        menu.getContentView().findViewById(R.id.ll_done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(StopReadingDialog.class, dialog.getClass());
        EditText start = dialog.findViewById(R.id.et_start_aya);
        EditText end = dialog.findViewById(R.id.et_end_aya);
        assertEquals("5", end.getText().toString());
        // Start 5 with end 3 must put an error on the end field and leave the total at 0, so a
        // reversed range is never logged.
        start.setText("5");
        end.setText("3");
        dialog.findViewById(R.id.btn_reading_done).performClick();
        assertNotNull(end.getError());
        assertEquals(0, QADataSource.getTotalHasnatsPoints(viewer));
        start.setText("2");
        end.setText("5");
        dialog.findViewById(R.id.btn_reading_done).performClick();
        // Only the valid range 2 to 5 gets past the dialog to the done screen.
        QAMemorizationDoneActiviy done = AppFlow.follow();
        assertEquals("You've read", ((TextView) done.findViewById(R.id.tv_surah_name_title)).getText().toString());
        assertEquals("2 to 5", ((TextView) done.findViewById(R.id.tv_aya_range)).getText().toString());
        // Ten hasanah a letter: 59 letters in ayahs 2 to 5 of Al-Fatihah.
        assertEquals("590 HASANAH", ((TextView) done.findViewById(R.id.tv_total_hasnat)).getText().toString());
        // The same 590 is now read from the data source, so the done screen's figure matches what
        // was stored.
        assertEquals(590, QADataSource.getTotalHasnatsPoints(done));
    }
}
