/*
 * Shared helper for dashboard screens, built around an already inflated dashboard view. It holds
 * the four summary TextViews and the LineChart, queries totals from QADataSource and formats them
 * for display. Each getter wraps one query and returns 0 when that query throws, and each setter
 * turns a number into display text. Chart setup runs in two steps that must come in order:
 * setGraphproperty looks up and styles the chart, then setGraphDatsetProperty attaches labels and
 * a styled data set to that same chart.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class CommonGraphFragment extends Fragment {
	View view;
	TextView ayath_memorize,surah_memorize,time_spent,hasanah_points;
	LineChart lineChart;
	HashMap<String, Integer> CommonAllPoints = new HashMap<String, Integer>();
	
	/**
	 * Colors are hex strings, turned into ints by Color.parseColor where they are applied.
	 */
	String labels_color = "#FFFFFF";
	String graph_bgcolr = "#030820";
	String line_color   = "#803589";
	String graph_filld_color = "#2f3656";
	String avg_percent = "60%";
	
	public CommonGraphFragment() {
		
	}
	
	/**
	 * Used as a plain helper on a given view, hence the lint suppression for a fragment with a
	 * non-default constructor. The view must contain box1_1 to box4_1, or the setTypeface calls
	 * below throw.
	 */
	@SuppressLint("ValidFragment")
    public CommonGraphFragment(View v){
		view = v;
		ayath_memorize = (TextView) view.findViewById(R.id.box1_1);
    	surah_memorize = (TextView) view.findViewById(R.id.box2_1);
    	time_spent 	   = (TextView) view.findViewById(R.id.box3_1);
    	hasanah_points = (TextView) view.findViewById(R.id.box4_1);
		
    	ayath_memorize.setTypeface(FontUtils.getEnglishFont300(view.getContext()));
    	surah_memorize.setTypeface(FontUtils.getEnglishFont300(view.getContext()));
    	time_spent.setTypeface(FontUtils.getEnglishFont300(view.getContext()));
    	hasanah_points.setTypeface(FontUtils.getEnglishFont300(view.getContext()));
    	// A failure to replace fonts across the layout is logged and leaves the four boxes with
    	// the font already set.
    	try {
			FontUtils.replaceFonts((ViewGroup)view.findViewById(R.id.fragment_dashboard_layout), FontUtils.getEnglishFont300(view.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
    
     /*DATABASE RELATED*/
    
   public long getTotalAyah(long sTime,long finTime){
   	// Stays 0 if the query throws; the result is read through intValue, so it passes through int
   	// range before widening to long.
   	long totalAyah = 0;
   	try {
   		totalAyah = QADataSource.getTotalAyahCount(view.getContext(),sTime,finTime).intValue();
   	} catch (Exception e) {
   		Log.d("ERROR: ", "Total Ayath Fetch Problem");
   		e.printStackTrace();
   	}
   	
   	return totalAyah;
   }
     
    /**
     * Returns the value that setTotalTimeSpentApp reads as seconds, or 0 if the query throws.
     */
    public long getTotalTimeSpent(long sTime,long finTime){
    	long totalTime = 0;
    	try {
    		 totalTime = QADataSource.getTotalTimeSpent(view.getContext(),sTime,finTime).intValue();
    	} catch (Exception e) {
    		Log.d("ERROR: ", "Total Time Spent Fetch Problem");
    		e.printStackTrace();
    	}
    	
    	return totalTime;
    }
    
    /**
     * Returns 0 if the query throws, which setTotalHasnah shows as 0.
     */
    public long getTotalHasanahPoint(long sTime,long finTime){
    	long totalHasnah = 0;
    	try {
			totalHasnah = QADataSource.getTotalHasanahPoint(view.getContext(),sTime,finTime).intValue();
		} catch (Exception e) {
			Log.d("ERROR: ", "Total Hasnah Fetch Problem");
			e.printStackTrace();
		}
    	
    	return totalHasnah;
    }
    
    /**
     * Counts surahs as the number of keys in the returned map, so each key counts once whatever
     * its value; 0 if the query throws.
     */
    public long getTotalSurahMemoAyahList(long sTime,long finTime){
    	HashMap<String, String> MemoSurahList =new HashMap<String, String>();
    	long totalPerSurah = 0;
         try {
		   MemoSurahList = QADataSource.getTotalSurahMemoAyahList(view.getContext(),sTime,finTime);
		   totalPerSurah  = MemoSurahList.size();
	    			
		 } catch (Exception e) {
		  	Log.d("ERROR: ", "Total Surah Fetch Problem");
		    e.printStackTrace();
		 }
         
         return totalPerSurah ;
    }
	
	/*SETTERS*/
	public void setTotalAyah(long ayah){
		// Groups digits the US way whatever the device locale, so 12345 shows as 12,345.
		ayath_memorize.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.US).format(ayah)));
	}
	public void setTotalSurah(long surah){
		// Zero or a negative count shows N/A instead of a number.
		if(surah > 0 )
			surah_memorize.setText(String.valueOf(surah));
		else
			surah_memorize.setText("N/A");
	}
	public void setTotalHasnah(long hasanah){
		
		// Integer division makes this true only from 1,000,000 up, so 1,500,000 shows 1.5M. Values
		// from 1,000 to 999,999 take the K branch, so 12,345 shows 12.3K, and smaller values print
		// with US grouping.
		if (hasanah / (1000 * 1000) >= 1) {
			hasanah_points.setText(String.format("%.1fM",hasanah / 1e6));
		}else if(hasanah/1000.0 >=1){
			hasanah_points.setText(String.format("%.1fK",hasanah / 1e3));
		}else
			hasanah_points.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.US).format(hasanah)));
	}
	public void setTotalTimeSpentApp(long time_spent_app){
		// seconds to the largest fitting unit
		Log.d("TIMESPENT_TIME",String.valueOf(time_spent_app));
		// Each unit is computed from the full seconds on its own, and the first one that is at
		// least 1, from years down, wins. For example, 90,000 s gives days 1 and hrs 25, shown as
		// 1 Day, and 3,000,000 s gives 34 days and months 1, shown as 1 Mth. Months count as 30
		// days and years as 365.
		long days   = TimeUnit.SECONDS.toDays(time_spent_app);
		long weeks  = days/7;
		long months = days/30;
		long years  = days/365;
		long hrs    = TimeUnit.SECONDS.toHours(time_spent_app);  
		long mins   = TimeUnit.SECONDS.toMinutes(time_spent_app);
		long sec    = TimeUnit.SECONDS.toSeconds(time_spent_app);
		
		// plural is set just for counts above 1, so 1 day shows 1 Day and 0 seconds shows 0 sec.
		String plural = "";
		if(years >= 1){
			if(years > 1){
				plural = "s";
			}
			time_spent.setText(String.valueOf(years+" Yr"+plural));
		}
		else if(months >= 1){
			if(months > 1){
				plural = "s";
			}
			time_spent.setText(String.valueOf(months+" Mth"+plural));
		}
		else if(weeks >= 1){
			if(weeks > 1){
				plural = "s";
			}
			time_spent.setText(String.valueOf(weeks+" Week"+plural));
		}
		else if(days >= 1){
			if(days > 1){
				plural="s";
			}
			time_spent.setText(String.valueOf(days+" Day"+plural));
		}
		else if(hrs >= 1){
			if(hrs > 1){
				plural="s";
			}
			time_spent.setText(String.valueOf(hrs+" hr"+plural));
		}
		else if(mins >= 1){
			if(mins > 1){
				plural="s";
			}
			time_spent.setText(String.valueOf(mins+" min"+plural));
		}
		else{
			if(sec > 1){
				plural="s";
			}
			time_spent.setText(String.valueOf(sec+" sec"+plural));
		}
	}
	
	 /**
	  * Switches to the no-data state: the placeholder texts become visible, while the stats layout
	  * and ayah text are hidden but still take their space.
	  */
	 public void setGraphStatsVisibility(){
    	view.findViewById(R.id.graph_percent_notavailable_text).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.graph_progress_text).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.no_surahstatistics).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.graph_stats_layout).setVisibility(View.INVISIBLE);
    	view.findViewById(R.id.graph_ayathmemorized_text).setVisibility(View.INVISIBLE);
    }
	
	/**
	 * Must run before setGraphDatsetProperty, which uses the lineChart assigned here.
	 */
	public void setGraphproperty(boolean isblank){
		lineChart = (LineChart) view.findViewById(R.id.chart);
        lineChart.bringToFront();
        lineChart.setBackgroundColor(Color.parseColor(graph_bgcolr));
        lineChart.setPinchZoom(false);
		lineChart.setScaleEnabled(false);
        lineChart.setDescription("");
        // enable / disable grid background
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setTextColor(Color.parseColor(labels_color));
        lineChart.getAxisLeft().setTextSize(8);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        // Only the left axis is shown; the right axis is disabled.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisRight().setTextColor(Color.parseColor(labels_color));
        lineChart.getAxisRight().setTextSize(8);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setSpaceBetweenLabels(1);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(true);
        lineChart.getXAxis().setGridColor(Color.parseColor("#0b2b4f"));
        lineChart.getLegend().setEnabled(false);
      
        // Y labels drop the fraction through the int cast, so 3.7 shows as 3.
        YAxisValueFormatter customYaxisFormatter = new YAxisValueFormatter() {
           
           @Override
           public String getFormattedValue(float value, YAxis yAxis) {
           	  return String.valueOf((int)value);
           }
        };
        
        lineChart.getAxisLeft().setValueFormatter(customYaxisFormatter);
		
        // Without points, the vertical month grid lines are turned off, leaving only the labels.
        if(isblank){
        	lineChart.getXAxis().setDrawAxisLine(false);
        	lineChart.getXAxis().setDrawGridLines(false);
        }
	}
	public void setGraphDatsetProperty(ArrayList<String> labels,LineDataSet dataset){
		// Labels give the x-axis text, matched by position to each entry's x index.
		LineData data = new LineData(labels, dataset);
		lineChart.setData(data);
          
        dataset.setLineWidth(3f);
        
       dataset.setValueTextSize(20f);
        XAxis label = lineChart.getXAxis();
        label.setTextColor(Color.parseColor(labels_color));
        label.setTextSize(8);
        
        // Draws a curved line through the points instead of straight segments.
        dataset.setDrawCubic(true);
        dataset.setDrawCircleHole(false);
        dataset.setFillColor(Color.parseColor(graph_filld_color));
        dataset.setValueTextColor(Color.parseColor(labels_color));
        dataset.setColor(Color.parseColor(line_color));
        dataset.setCircleColor(Color.parseColor(line_color));
        // A fill alpha of 50 out of 255 keeps the area under the curve faint.
        dataset.setFillAlpha(50);
        dataset.setCircleRadius(5.0f);
        dataset.setDrawFilled(true);
        
	}
}
