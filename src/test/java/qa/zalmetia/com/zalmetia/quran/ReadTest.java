package qa.zalmetia.com.zalmetia.quran;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.DBConstants;
import qa.zalmetia.com.zalmetia.fragments.QuranDownloadingFragment;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    /** Job 11: the font grows, a page turns, and the home screen's last-read card shows where reading stopped. */
    @Test
    public void pagesTurnTheLastReadIsSavedAndTheFontGrows() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("read@reader.example", "{quran_mode:'read'}", Reading.ONBOARDED);
        assertEquals(View.GONE, home.findViewById(R.id.ll_lastread_view).getVisibility());
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 604);
        assertEquals(603, pager.getCurrentItem());
        float size = ((TextView) pager.findViewById(R.id.tv_quran_text_1)).getTextSize();
        AppFlow.click(viewer, R.id.ic_font_increase);
        assertEquals(size * 1.2f, ((TextView) pager.findViewById(R.id.tv_quran_text_1)).getTextSize(), 0.1f);

        pager.setCurrentItem(602);
        AppFlow.click(viewer, R.id.img_back);
        assertTrue(viewer.isFinishing());
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(viewer);
        assertEquals(2, prefs.getSharedPreferenceInt("cs_surah"));
        assertEquals(2, prefs.getSharedPreferenceInt("cs_page"));
        Reading.resume(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_lastread_view).getVisibility());
        assertEquals("Al-Baqarah", ((TextView) home.findViewById(R.id.tv_surahName)).getText().toString());
    }

    /** Issue 9 in the viewer: the Madina script is downloaded from the server, imported, and its page shown. */
    @Test
    public void aMadinaPageIsDownloadedAndShown() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("madina@reader.example", "{quran_mode:'read',quran_script:'medina-script'}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuranDownloadingFragment);
        AppFlow.waitUntil(() -> QuranTypeHelper.getInstance(viewer).quranAssetsExist(0) && !QuranTypeHelper.getInstance(viewer).getProgressStatus());
        Reading.resume(viewer);
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals("text_madina", DBConstants.getTableNameBySellectedType(viewer));
        assertEquals(603, pager.getCurrentItem());
        // Al-Fatihah's page, its seven ayahs, from the imported table.
        assertTrue(((TextView) pager.findViewById(R.id.tv_quran_text_1)).getText().toString().contains("﴿٧﴾"));
    }
}
