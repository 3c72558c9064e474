package qa.zalmetia.com.zalmetia.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAGuidedMemorizationActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.LinebyLineReadingModeFragment;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GuidedPlanTest {

    /**
     * After the test's own purchase: a plan chosen makes the lessons and opens lesson 1;
     * changing the plan from the viewer drops them and goes back to the guided screen.
     */
    @Test
    public void aPlanMakesLessonsOpensTheFirstAndIsChangedFromTheViewer() throws Exception {
        AppFlow.freshInstall();
        // The plans come with the app's first start, before the log-in, and are chosen in that same session.
        QAMainActivity home = Reading.home("plan@reader.example", "{}", Reading.ONBOARDED);
        AppFlow.waitUntil(() -> ((ListView) home.findViewById(R.id.list_surah)).getAdapter() != null);
        // The first plan: Al-Mulk's 30 ayahs in 3 days, 10 a day.
        QuranViewActivity viewer = firstPlan(home, 67, 3);
        assertEquals(67, viewer.getIntent().getIntExtra("SURAH_NUMBER", 0));
        assertEquals("quran-view-memo-mode", viewer.getIntent().getStringExtra("quran-view-option-mode"));
        MemorizationBO first = QADataSource.getUnCompletedMemorizationRecord(viewer, 1, 67);
        assertEquals(1, first.getStartAayah());
        assertEquals(10, first.getEndAayah());
        UserLesson next = QADataSource.getInCompletedLesson(viewer, 67);
        assertEquals(11, next.getStartAayah());
        assertEquals(20, next.getEndAayah());
        assertTrue(next.getCreatedAt() > 0);

        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        Reading.menuAt(pager, pager.findViewById(R.id.tv_quran_text_1), 1).getContentView().findViewById(R.id.ll_plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent again = AppFlow.nextStarted();
        assertEquals(QAGuidedMemorizationActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isAlreadyinQuranView", false));
        assertNull(QADataSource.getUnCompletedMemorizationRecord(viewer, 1, 67));
        assertNull(QADataSource.getInCompletedLesson(viewer, 67));
    }

    /** A one-day plan of a short surah, in the ayah-by-ayah design, makes one lesson of the whole surah. */
    @Test
    public void aOneDayPlanMakesOneLessonOfTheSurah() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("day@reader.example", "{quran_design:'ayah-by-ayah'}", Reading.ONBOARDED);
        // The first plan: Al-Ikhlas's 4 ayahs in 1 day.
        QuranViewActivity viewer = firstPlan(home, 112, 2);
        MemorizationBO lesson = QADataSource.getUnCompletedMemorizationRecord(viewer, 1, 112);
        assertEquals(1, lesson.getStartAayah());
        assertEquals(4, lesson.getEndAayah());
        ListView lines = viewer.findViewById(R.id.listview_linebyline);
        AppFlow.waitUntil(() -> lines.getCount() > 0);

        // the lesson's four ayahs, in the first session after install too
        ViewGroup rows = viewer.findViewById(R.id.ll_scroll);
        AppFlow.waitUntil(() -> rows.getChildCount() == 4);
        // another translator, chosen from the ayah menu's translation, is shown in those rows
        String english = translation(rows);
        ((LinebyLineReadingModeFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.container)).onMenuClick(R.id.ll_translate);
        shadowOf(AppFlow.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_translation_setting).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView translators = list.findViewById(R.id.translator_list);
        translators.performItemClick(translators.getAdapter().getView(9, null, translators), 9, 9);
        AppFlow.waitUntil(() -> "Muhammad Hamidullah (French)".equals(QAPrefrencesManager.selectedTranslator));
        list.findViewById(R.id.btn_done).performClick();
        assertEquals(4, rows.getChildCount());
        assertNotEquals(english, translation(rows));
    }

    private static String translation(ViewGroup rows) {
        return ((TextView) rows.getChildAt(1).findViewById(R.id.tv_aya_translation)).getText().toString();
    }

    /**
     * Buys from the surah's locker, opens its guided screen and then the plan screen, waits for
     * the given number of plans, chooses the first and returns the viewer that opens.
     */
    private static QuranViewActivity firstPlan(QAMainActivity home, int surah, int plansShown) throws Exception {
        Reading.tapSurah(home, surah);
        AppFlow.buy(home, ShadowDialog.getLatestDialog().findViewById(R.id.btn_subs));
        Reading.tapSurah(home, surah);
        QAGuidedMemorizationActivity guided = AppFlow.follow();
        AppFlow.click(guided, R.id.ll_guided_plan_container);
        AppFlow.click(guided, R.id.btn_next);
        Activity plans = AppFlow.follow();
        ViewGroup options = plans.findViewById(R.id.plans_container);
        AppFlow.waitUntil(() -> options.getChildCount() == plansShown);
        options.getChildAt(0).performClick();
        AppFlow.click(plans, R.id.btn_next);
        return AppFlow.follow();
    }
}
