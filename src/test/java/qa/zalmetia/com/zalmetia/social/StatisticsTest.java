/*
 * Writes two memorization records into the local database: one for surah 1 early in the current
 * week, one for surah 112 over 400 days back. It then opens the dashboard. The week page should
 * count only the first record, and the all-time page both, in its four boxes and its chart. The
 * surah statistics screen then shows surah 1's progress and time. The helpers find a page by
 * fragment type, compare the four boxes, and read the chart's data through reflection.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.DashboardSurahStatistics;
import qa.zalmetia.com.zalmetia.activities.QADashboard;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.AllTimeFragment;
import qa.zalmetia.com.zalmetia.fragments.WeekFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard's totals and graph computed from the memorization records. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void dashboardShowsTheRecordsTotalsGraphAndSurahStatistics() throws Exception {
        AppFlow.freshInstall();
        AppFlow.account("Stats User", "stats@user.example", "secret12");
        Activity main = AppFlow.logIn("stats@user.example", "secret12");
        long now = System.currentTimeMillis() / 1000;
        // Al-Fatiha memorized in the first half hour of this week, which starts at midnight of
        // its first day, and surah 112 more than a year ago.
        Calendar firstDay = Calendar.getInstance();
        // Setting the day of the week moves the date within the current week. Seconds and
        // milliseconds keep their current values, so weekStart falls within the first minute of
        // the week.
        firstDay.set(Calendar.DAY_OF_WEEK, firstDay.getFirstDayOfWeek());
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        long weekStart = firstDay.getTimeInMillis() / 1000;
        // The first record has 7 ayahs, 700 hasanah and 1860 s, which is 31 minutes. The second
        // has 4 ayahs, 400 hasanah and 600 s, which is 10 minutes, ending exactly 400 days ago.
        QADataSource.saveMemorizationListInDb(main, Arrays.asList(
                record(1, 7, 700, weekStart + 60, weekStart + 1920), record(112, 4, 400, now - 400 * 86400L - 600, now - 400 * 86400L)), false);

        AppFlow.click(main, R.id.btn_main_dashboard);
        AppCompatActivity dashboard = AppFlow.follow();
        assertEquals(QADashboard.class, dashboard.getClass());
        View week = page(dashboard, WeekFragment.class);
        // The week totals come from the first record alone: 7 ayahs, 1 surah, 1860 s shown as 31
        // mins, and 700 hasanah.
        assertBoxes(week, "7", "1", "31 mins", "700");
        LineData weekData = chartData(week);
        // The week chart is expected to have 8 x values, and its y values must add up to the 7
        // ayahs.
        assertEquals(8, weekData.getXVals().size());
        float plotted = 0;
        for (Entry entry : weekData.getDataSet().getYVals()) {
            plotted += entry.getVal();
        }
        assertEquals(7f, plotted, 0f);

        ((TabLayout) dashboard.findViewById(R.id.graph_tabs)).getTabAt(2).select();
        AppFlow.waitUntil(() -> page(dashboard, AllTimeFragment.class) != null);
        View allTime = page(dashboard, AllTimeFragment.class);
        // All time adds the second record: 7+4 = 11 ayahs, 2 surahs, 31+10 = 41 mins, and 700+400
        // = 1100 hasanah, shown as 1.1K.
        assertBoxes(allTime, "11", "2", "41 mins", "1.1K");
        // The records lie more than a year apart, so the all-time chart is expected to have more
        // than 12 x values.
        assertTrue(chartData(allTime).getXVals().size() > 12);

        AppFlow.click(dashboard, R.id.btn_surah_statistics);
        Activity statistics = AppFlow.follow();
        assertEquals(DashboardSurahStatistics.class, statistics.getClass());
        ListView list = statistics.findViewById(R.id.list_surah);
        AppFlow.waitUntil(() -> list.getAdapter() != null);
        // Row 0 is surah 1; "7/7" because all 7 of its ayahs were memorized.
        View fatiha = list.getAdapter().getView(0, null, list);
        assertEquals("7/7 Ayat", ((TextView) fatiha.findViewById(R.id.tv_aya_progress)).getText().toString());
        assertTrue(((TextView) fatiha.findViewById(R.id.tv_hasnat)).getText().toString().contains("31 mins taken to memorize"));
    }

    /**
     * Builds one completed record that starts at ayah 1, with fixed script and design values.
     */
    private static MemorizationBO record(int surah, int endAyah, int hasanat, long start, long end) {
        MemorizationBO record = new MemorizationBO();
        record.setSurah(surah);
        record.setStartAayah(1);
        record.setEndAayah(endAyah);
        record.setHasnatPoints(hasanat);
        record.setCompleted(1);
        record.setStartTime(start);
        record.setEndTime(end);
        record.setQuranScript("urdu-13-script");
        record.setQuranDesign("normal");
        return record;
    }

    /**
     * Returns the view of the first fragment of that type, or null while none is added yet; the
     * all-time wait relies on this null.
     */
    private static View page(AppCompatActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * The boxes are compared in the order ayahs, surahs, time, hasanah, as shown text.
     */
    private static void assertBoxes(View page, String ayahs, String surahs, String time, String hasanat) {
        assertEquals(ayahs, ((TextView) page.findViewById(R.id.box1_1)).getText().toString());
        assertEquals(surahs, ((TextView) page.findViewById(R.id.box2_1)).getText().toString());
        assertEquals(time, ((TextView) page.findViewById(R.id.box3_1)).getText().toString());
        assertEquals(hasanat, ((TextView) page.findViewById(R.id.box4_1)).getText().toString());
    }

    /** What the chart holds; the stand-in, like the library, keeps it to itself. */
    private static LineData chartData(View page) throws Exception {
        // The field is looked up on LineChart itself, so getDeclaredField throws if the field is
        // declared only on a superclass.
        Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return (LineData) data.get(page.findViewById(R.id.chart));
    }
}
