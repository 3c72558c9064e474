/*
 * Checks the home list built from state that was synced to the server before login. It looks for
 * 114 rows, Ya-Sin's row showing the synced record's hasanah and ayah progress, and the name
 * filter narrowing the adapter and restoring it. It then checks the last-read card, which starts
 * the viewer at the synced surah and ayah.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SurahListTest {

    /** All surahs with their progress, the filter by name, the last-read card resuming at its ayah. */
    @Test
    public void listsFiltersAndResumesTheLastRead() throws Exception {
        AppFlow.freshInstall();
        // The synced current_state puts the reader at surah 36, ayah 12, and the one record covers
        // ayahs 1 to 12 with 1200 hasanat. Both feed Ya-Sin's row and the card.
        QAMainActivity home = Reading.home("list@reader.example", "{quran_mode:'read'}",
                "{current_state:{tutorials:127,page:440,juz:22,surah:36,aayah:12,onboarded:127,lastReadAt:1700000000},"
                        + "added_memorization:[{surah:36,startAayah:1,endAayah:12,hasnatPoints:1200,completed:1,readingMode:0,"
                        + "quranScript:'urdu-13-script',quranDesign:'normal',endTime:1700000000}]}");
        assertEquals(114, SurahItemFragment.surahListAdapter.getCount());
        ListView list = home.findViewById(R.id.list_surah);
        // Rows are zero-based, so index 35 is surah 36.
        View yaSin = SurahItemFragment.surahListAdapter.getView(35, null, list);
        assertEquals("Ya-Sin", ((TextView) yaSin.findViewById(R.id.tv_surah_name)).getText().toString());
        // 1200 is shown with a thousands separator, and 12 of the surah's 83 ayat appear as
        // progress.
        assertEquals("1,200 hasanah", ((TextView) yaSin.findViewById(R.id.tv_hasnat)).getText().toString());
        assertEquals("12/83 Ayat", ((TextView) yaSin.findViewById(R.id.tv_aya_progress)).getText().toString());

        ((EditText) home.findViewById(R.id.et_search_view)).setText("falaq");
        // The lowercase query still finds Al-Falaq, so the filter matches without regard to case.
        AppFlow.waitUntil(() -> SurahItemFragment.surahListAdapter.getCount() == 1);
        assertEquals("Al-Falaq", SurahItemFragment.surahListAdapter.getItem(0).getSurahName());
        ((EditText) home.findViewById(R.id.et_search_view)).setText("");
        // An empty query brings back all 114 rows.
        AppFlow.waitUntil(() -> SurahItemFragment.surahListAdapter.getCount() == 114);

        View card = home.findViewById(R.id.ll_lastread_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Ya-Sin", ((TextView) home.findViewById(R.id.tv_surahName)).getText().toString());
        card.performClick();
        Intent open = AppFlow.nextStarted();
        assertEquals(QuranViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(36, open.getIntExtra("SURAH_NUMBER", 0));
        // The card starts the viewer with the synced surah 36 and ayah 12 as extras.
        assertEquals(12, open.getIntExtra("aayah", 0));
    }
}
