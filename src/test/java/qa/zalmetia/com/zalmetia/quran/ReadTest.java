/*
 * Covers read mode in three layouts: the paged text for the default script, the line list for the
 * ayah-by-ayah design, and the Madina script, which is downloaded before its pages exist. The
 * first two tests end by checking the saved last-read preferences (cs_surah, cs_page, cs_aayah)
 * and the home screen's card that shows them. The lines helper waits for laid-out rows because the
 * assertions read the first visible position.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.DBConstants;
import qa.zalmetia.com.zalmetia.fragments.QuranDownloadingFragment;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    /** At 1x a page's lines fit the screen, the font grows, a page turns, and the last-read card shows where reading stopped. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void pagesTurnTheLastReadIsSavedAndTheFontGrows() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("read@reader.example", "{quran_mode:'read'}", Reading.ONBOARDED);
        assertEquals(View.GONE, home.findViewById(R.id.ll_lastread_view).getVisibility());
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        // The pager holds 1415 pages and opens Al-Fatihah at index 1414, the last one. Pages
        // therefore run backwards: index = 1415 - page, so page 1 is 1414 and page 2 is 1413.
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1415);
        assertEquals(1414, pager.getCurrentItem());
        TextView text = pager.findViewById(R.id.tv_quran_text_1);
        AppFlow.waitUntil(() -> text.getWidth() > 0);
        // A narrower text than pager means the page's lines fit the screen at the default size.
        assertTrue(text.getWidth() < pager.getWidth());
        float size = text.getTextSize();
        AppFlow.click(viewer, R.id.ic_font_increase);
        // One press scales the text size by 1.2, within 0.1 px. The view is looked up again in
        // case the page was rebuilt.
        assertEquals(size * 1.2f, ((TextView) pager.findViewById(R.id.tv_quran_text_1)).getTextSize(), 0.1f);

        // Count - 2 = 1413 is page 2. Leaving from there saves cs_page 2 and cs_surah 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        AppFlow.click(viewer, R.id.img_back);
        assertTrue(viewer.isFinishing());
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(viewer);
        assertEquals(2, prefs.getSharedPreferenceInt("cs_surah"));
        assertEquals(2, prefs.getSharedPreferenceInt("cs_page"));
        // Resuming home makes the card appear with Al-Baqarah, which it did not show before any
        // reading.
        Reading.resume(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_lastread_view).getVisibility());
        assertEquals("Al-Baqarah", ((TextView) home.findViewById(R.id.tv_surahName)).getText().toString());
    }

    /** In the ayah-by-ayah design: a surah opens at its heading, and the last-read card with its ayah in view. */
    @Test
    public void theLineViewOpensAtTheHeadingAndTheLastReadAyah() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("lines@reader.example", "{quran_mode:'read',quran_design:'ayah-by-ayah'}", Reading.ONBOARDED);
        ListView lines = null;
        // Each surah opens with its first visible row in that surah at aya tag 1. The loop ends
        // with Al-Kahf open, and the rest of the test uses that viewer.
        for (int surah : new int[]{1, 2, 114, 18}) {
            Reading.tapSurah(home, surah);
            lines = lines(AppFlow.follow());
            SurahBO first = (SurahBO) lines.getItemAtPosition(lines.getFirstVisiblePosition());
            assertEquals(surah, first.getSurah());
            assertEquals(1, first.getAyaTag());
        }
        assertEquals(0, QAPrefrencesManager.getInstance(home).getSharedPreferenceInt("cs_aayah")); // the heading is no ayah
        lines.setSelection(lines.getFirstVisiblePosition() + 12); // Al-Kahf 18:11 at the top
        // Scrolling the list updates cs_aayah, so the test waits until it reads 11.
        AppFlow.waitUntil(() -> QAPrefrencesManager.getInstance(home).getSharedPreferenceInt("cs_aayah") == 11);
        Reading.resume(home);
        ((ListView) home.findViewById(R.id.list_surah)).setSelection(17); // Al-Kahf's row, which sets the card
        AppFlow.waitUntil(() -> "Al-Kahf".equals(((TextView) home.findViewById(R.id.tv_surahName)).getText().toString()));
        AppFlow.click(home, R.id.ll_lastread_view);
        // Reopening from the card scrolls the list so the row after the first visible one is ayah
        // 11 of surah 18. cs_aayah then reads 10.
        ListView again = lines(AppFlow.follow());
        SurahBO shown = (SurahBO) again.getItemAtPosition(again.getFirstVisiblePosition() + 1);
        assertEquals(18, shown.getSurah());
        assertEquals(11, shown.getAyaNumber());
        assertEquals(10, QAPrefrencesManager.getInstance(home).getSharedPreferenceInt("cs_aayah"));
    }

    /** The line view of the viewer that opened, once its rows are in place. */
    private static ListView lines(QuranViewActivity viewer) {
        // Adapter, row count and child views are all required before getFirstVisiblePosition gives
        // a row that is really on screen.
        ListView lines = viewer.findViewById(R.id.listview_linebyline);
        AppFlow.waitUntil(() -> lines.getAdapter() != null && lines.getCount() > 0 && lines.getChildCount() > 0);
        return lines;
    }

    /** In the viewer: the Madina script is downloaded from the server, imported, and its page shown. */
    @Test
    public void aMadinaPageIsDownloadedAndShown() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("madina@reader.example", "{quran_mode:'read',quran_script:'medina-script'}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        // The script is missing on a fresh install, so the viewer first shows the downloading
        // fragment.
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuranDownloadingFragment);
        // The wait ends only when the assets for index 0 exist and no download is still in
        // progress.
        AppFlow.waitUntil(() -> QuranTypeHelper.getInstance(viewer).quranAssetsExist(0) && !QuranTypeHelper.getInstance(viewer).getProgressStatus());
        // the script and its fonts are kept in the app's own files, where no other app can change them
        assertTrue(new File(viewer.getFilesDir(), "QuranCompanion/MadinaQuran").isDirectory());
        // Resuming the viewer after the import lets it build the pager from the new table.
        Reading.resume(viewer);
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals("text_madina", DBConstants.getTableNameBySellectedType(viewer));
        // The Madina pages also open Al-Fatihah at the last index.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        // Al-Fatihah's page, its seven ayahs, from the imported table.
        assertTrue(((TextView) pager.findViewById(R.id.tv_quran_text_1)).getText().toString().contains("﴿٧﴾"));
    }
}
