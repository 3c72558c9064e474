/*
 * Builds the weekly stats screen: it finds the current week's start and end in seconds, fills the
 * totals through a CommonGraphFragment bound to the inflated view, then fetches per-day points and
 * draws them as a line chart with day labels. When no points come back, the stats visibility is
 * switched and the chart is drawn with no entries.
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
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class WeekFragment extends CommonGraphFragment {
    /**
     * Today's date, filled in onCreateView; month is zero-based as Calendar returns it.
     */
    Calendar cal=null;
    int year=0;
    int month=0;
    int day=0;
    /**
     * Week start and end in seconds, as returned by calculateWeekStartAndEndTime.
     */
    long[] timestamp=new long[2];
    /**
     * Per-day points keyed by the day index as a string, read with keys "0" through "7"; values
     * are parsed as floats.
     */
    HashMap<String,String> WeeklyPoints=new HashMap<>();

    public WeekFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_dashboard, container, false);

        FontUtils.replaceFonts((ViewGroup) view,
                FontUtils.getEnglishFont(getContext().getApplicationContext()));

        cal=Calendar.getInstance();
        year=cal.get(Calendar.YEAR);
        month=cal.get(Calendar.MONTH);
        day=cal.get(Calendar.DATE);
        Log.d("WEEK_YEAR",String.valueOf(year));
        Log.d("WEEK_MONTH",String.valueOf(month));

        // The zero-based month is passed straight back to Calendar.set, so the two agree.
        timestamp=calculateWeekStartAndEndTime(month,year,day);
        long startTime=timestamp[0];
        long endTime=timestamp[1];

        Log.d("WEEK_START_TIME",String.valueOf(startTime));
        Log.d("WEEK_END_TIME",String.valueOf(endTime));

        // A second CommonGraphFragment is wrapped around the inflated view only to use its totals
        // and chart helpers.
        CommonGraphFragment cfg=new CommonGraphFragment(view);
        boolean isblank=false;


        try {
            cfg.setTotalAyah(cfg.getTotalAyah(startTime, endTime));
            cfg.setTotalSurah(cfg.getTotalSurahMemoAyahList(startTime, endTime));
            cfg.setTotalHasnah(cfg.getTotalHasanahPoint(startTime, endTime));
            cfg.setTotalTimeSpentApp(cfg.getTotalTimeSpent(startTime, endTime));
                WeeklyPoints = QADataSource.getGraphWeeklyPoints(view.getContext(), startTime, endTime);

            // An empty map marks the week as blank, so DrawGraph adds no entries.
            if(WeeklyPoints.isEmpty() || WeeklyPoints.size()<=0) {
                cfg.setGraphStatsVisibility();
                isblank=true;
            }

            DrawGraph(cfg,view,isblank);

        }catch (Exception e) {
           Log.d("ERROR: ","Total Ayath Fetch Problem");
           Log.d("ERROR: ","Total Time Fetch Problem");
            e.printStackTrace();
        }

        return view;
    }

    public void DrawGraph(CommonGraphFragment cfg,View view,boolean isblank){

        cfg.setGraphproperty(isblank);

        ArrayList<Entry> entries = new ArrayList<>();
        LineDataSet dataset;


            // Runs for indexes 0 to 7, eight points matching the eight labels; a day with no value
            // is plotted as 0, and a value that is not a number throws, which ends the loop and
            // keeps the entries added so far.
            for (int i = 0; i <= 7; i++) {

                try {

                    if (WeeklyPoints.get(Integer.toString(i)) == null ) {
                        Log.d("Day", "Day-" + i + " has value " + "nothing");

                        if(isblank==false) {
                            entries.add(new Entry(0, i));
                        }

                    } else {
                        Log.d("Day", "Day-" + i + " has value " + WeeklyPoints.get(Integer.toString(i)));
                        if(isblank==false){
                            entries.add(new Entry(Float.valueOf(WeeklyPoints.get(Integer.toString(i))), i));
                        }
                    }

                }catch (Exception e){
                    Log.e("ERROR::", "GRAPH DRAWING PROBLEM");
                    e.printStackTrace();
                    break;
                }

            }


                dataset = new LineDataSet(entries, "");
                dataset.setDrawValues(false);

                 // Index 0 is an empty label so that indexes 1 to 7 line up with SUN through SAT.
                 ArrayList<String> labels = new ArrayList<>();
                 labels.add("");
                 labels.add("SUN");
                 labels.add("MON");
                 labels.add("TUE");
                 labels.add("WED");
                 labels.add("THURS");
                 labels.add("FRI");
                 labels.add("SAT");

                 cfg.setGraphDatsetProperty(labels, dataset);


                // Raises the two text views above the chart so they are drawn on top of it.
                view.findViewById(R.id.graph_percent_notavailable_text).bringToFront();
                view.findViewById(R.id.graph_progress_text).bringToFront();
    }

    /**
     * Moves back to the locale's first day of the week: the offset is (DAY_OF_WEEK -
     * firstDayOfWeek + 7) % 7, so a Wednesday (4) with Sunday first (1) steps back 3 days, and a
     * Sunday (1) with Monday first (2) steps back 6. The end is six days later, and 86399 seconds
     * are added to reach 23:59:59 of that day.
     */
    public long[] calculateWeekStartAndEndTime(int UserSelectedMonth,int UserSelectedYear,int UserSelectedDay) {
        Calendar mycal = Calendar.getInstance();
        mycal.set(UserSelectedYear, UserSelectedMonth, UserSelectedDay, 0, 0, 0);
        mycal.set(Calendar.MILLISECOND, 0);
        Calendar first = (Calendar) mycal.clone();
        first.add(Calendar.DAY_OF_WEEK,
                -((first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7));
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_YEAR, 6);
        System.out.println("DAILY " + first.getTimeInMillis() + " -> "
                + last.getTimeInMillis());
        // start and end of the week in seconds, end extended to the last second of its day
        long[] week={first.getTimeInMillis()/1000,last.getTimeInMillis()/1000 + 86399};
        return week ;

    }


}
