/*
 * Builds the current month's statistics screen. It computes the month's first and last second in
 * Unix seconds, asks a CommonGraphFragment bound to the inflated view for the month's ayah, surah,
 * hasanah and time totals, and shows them. It then splits the month into five week ranges and
 * stores each nonzero weekly ayah count in MonthlyPoints under the keys "1" to "5". DrawGraph
 * turns that map into a six-point line chart labelled by week, and if every week is zero the graph
 * is marked blank and no points are plotted.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MonthFragment extends CommonGraphFragment {

    Calendar cal = null;
    int year = 0;
    int month = 0;
    /**
     * Index 0 holds the first second of the month and index 1 its last second, both in seconds
     * since the epoch, as set by calculateMonthStartAndEndTime.
     */
    long[] timestamp = new long[2];
    /**
     * Maps a week number string ("1" to "5") to that week's ayah count as a string; weeks with a
     * count of zero are absent.
     */
    HashMap<String, String> MonthlyPoints = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean isBlankGraph = false;
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        FontUtils.replaceFonts((ViewGroup) view,
                FontUtils.getEnglishFont(getContext().getApplicationContext()));

        cal = Calendar.getInstance();
        //Initializing the calendar with actual date.so we are taking current year,month

        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, with January as 0, and calculateMonthStartAndEndTime
        // expects that same form.
        month = cal.get(Calendar.MONTH);
        Log.d("YEAR", String.valueOf(year));
        Log.d("Month", String.valueOf(month));

        timestamp = calculateMonthStartAndEndTime(month, year);

        long monthStartTime = timestamp[0];
        long monthEndTime = timestamp[1];

        Log.d("MONTH_START_TIME", String.valueOf(monthStartTime));
        Log.d("MONTH_END_TIME", String.valueOf(monthEndTime));

        // All reads and the graph drawing sit in one try, so a failure in any of them skips the
        // rest and the view is returned without a graph.
        CommonGraphFragment cfg = new CommonGraphFragment(view);
        try {
            long totalAyah = cfg.getTotalAyah(monthStartTime, monthEndTime);
            cfg.setTotalAyah(totalAyah);//Memorized Ayah

            long totalSurah = cfg.getTotalSurahMemoAyahList(monthStartTime, monthEndTime);
            cfg.setTotalSurah(totalSurah);//Memorized Surah

            long totalHasnah = cfg.getTotalHasanahPoint(monthStartTime, monthEndTime);
            cfg.setTotalHasnah(totalHasnah);//Total Points

            long totalTimeSpentApp = cfg.getTotalTimeSpent(monthStartTime, monthEndTime);
            cfg.setTotalTimeSpentApp(totalTimeSpentApp);//Total Time spent in the current month
            long mStartingTime = timestamp[0];
            // 604800 is 7 × 86400, one week in seconds.
            long mEndTime = timestamp[0] + 604800;
            long TotalAyahPerWeek = 0l;
            for (int ll = 0; ll < 5; ll++) {
                //Finding the total ayah per each week and storing that in the map for the graph.
                //And calculating the starttime and end time for each week.
                /* Each week spans 604800 seconds.
                 * The endtime of a week is its starttime+604800.
                 * For the last week the endtime will be the day end.That will vary depending on the month.
                */
                TotalAyahPerWeek = cfg.getTotalAyah(mStartingTime,
                        mEndTime);
                Log.d("MONTH_WEEK_STARTTIME", String.valueOf(mStartingTime));
                Log.d("MONTH_WEEK_ENDTIME-" + ll, String.valueOf(mEndTime));
                Log.d("MONTH_AYAH_WEEK-" + ll, String.valueOf(TotalAyahPerWeek));
                if (TotalAyahPerWeek != 0) {
                    // weeks with zero ayah are not stored
                    MonthlyPoints.put(String.valueOf(ll + 1), String.valueOf(
                            TotalAyahPerWeek));
                }

                // Each week starts one second after the previous end, so no two ranges share a
                // second, and week k begins at month start + (k−1) × 604801. Worked: week 5 begins
                // at start + 2419204, which in a 31-day month is 4 seconds into day 29, while a
                // 28-day month ends at start + 2419199, so there the fifth range starts after the
                // month has ended.
                mStartingTime = mEndTime + 1;//starting time of the next week
                // After the fourth week the end becomes the month's last second, so week 5 takes
                // the leftover days, whose number varies by month.
                if (ll == 3) { //endtime last week
                    mEndTime = timestamp[1];
                } else {
                    mEndTime = mStartingTime + 604800;//enddate of next week starttime+604800
                }

            }
            // With no week stored, setGraphStatsVisibility switches the stats area and DrawGraph
            // adds no points.
            if (MonthlyPoints.isEmpty() || MonthlyPoints.size() <= 0) {
                cfg.setGraphStatsVisibility();
                isBlankGraph = true;
            }

            DrawGraph(cfg, view, isBlankGraph);
        } catch (Exception e) {
            Log.d("ERROR: ", "Total Ayath Fetch Problem");
            Log.d("ERROR: ", "Total Time Fetch Problem");
            e.printStackTrace();

        }
        return view;
    }

    /**
     * Plots x indexes 0 to 5. Key "0" is never stored, so index 0 is plotted at 0 under the empty
     * first label, and weeks 1 to 5 take their stored count or 0. With isblank true the dataset
     * stays empty.
     */
    public void DrawGraph(CommonGraphFragment cfg, View view, boolean isblank) {
        cfg.setGraphproperty(isblank);
        ArrayList<Entry> valsGraphEntry = new ArrayList<Entry>();
        try {
            for (int i = 0; i <= 5; i++) {
                if (MonthlyPoints.get(Integer.toString(i)) == null) {
                    Log.d("WEEEK", "Week-" + i + " hass value nothing");
                    if (!isblank){
                        valsGraphEntry.add(new Entry(0, i));

                    }
                } else {
                    Log.d("WEEEK", "Week-" + i + " hass value " +
                            MonthlyPoints.get(Integer.toString(i)));
                    if (!isblank){
                        // Float.valueOf parses the stored string; a parse failure ends the loop
                        // and only the entries added so far are drawn.
                        valsGraphEntry.add(new Entry(
                                Float.valueOf(MonthlyPoints.get(
                                        Integer.toString(i))), i));
                    }

                }
            }

        } catch (Exception e) {
            Log.e("ERROR::", "GRAPH DRAWING PROBLEM");
            e.printStackTrace();
        }

        // create a dataset
        LineDataSet dataset = new LineDataSet(valsGraphEntry, "");
        dataset.setDrawValues(false);

        // Six labels match the six x indexes, with the blank one for index 0.
        ArrayList<String> xValueslables = new ArrayList<String>();
        xValueslables.add("");
        xValueslables.add("Week 1");
        xValueslables.add("Week 2");
        xValueslables.add("Week 3");
        xValueslables.add("Week 4");
        xValueslables.add("Week 5");

        cfg.setGraphDatsetProperty(xValueslables, dataset);
        // These two text views are brought to the front so they draw above the chart.
        view.findViewById(R.id.graph_percent_notavailable_text).bringToFront();
        view.findViewById(R.id.graph_progress_text).bringToFront();

    }

    /**
     * To find the first day and last day of the month in seconds
     */
    public long[] calculateMonthStartAndEndTime(int month, int year) {
        long[] timestamp = new long[2];

        // GregorianCalendar uses the default time zone here, so both bounds fall on local
        // midnights.
        Calendar startCalendar = new GregorianCalendar(year, month, 1);
        long millis1 = startCalendar.getTimeInMillis() / 1000;

        int lastDate = startCalendar.getActualMaximum(Calendar.DATE);

        Calendar endCalendar = new GregorianCalendar(year, month, lastDate);
        long millis2 = endCalendar.getTimeInMillis() / 1000;

        long endtime = millis2;
        long starttime = millis1;
        // Adds one day minus one second to the last day's midnight; for June, midnight of the 30th
        // plus 86399 gives that day's last second.
        long endtime_lastday = endtime + (60 * 60 * 24) - 1;// to get the time 11:59 PM.
        timestamp[0] = starttime;
        timestamp[1] = endtime_lastday;

        return timestamp;
    }

}
