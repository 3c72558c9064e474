/*
 * Builds the all-time dashboard by inflating the dashboard layout and wrapping it in a
 * CommonGraphFragment helper that fills four summary boxes. It then loads monthly points and draws
 * one line-chart point per month, from the first to the last year. Data flows from QADataSource
 * into the AllPoints map, which onCreateView fills and DrawGraph reads, so DrawGraph relies on
 * that field being set first. An empty map switches the view to its no-data state and leaves the
 * chart with labels but no points.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.data.QADataSource;

public class AllTimeFragment extends CommonGraphFragment{
	HashMap<String, Integer> AllPoints = new HashMap<String, Integer>();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container,false);
       
        /* SETTING TEXT VALUES*/
    	CommonGraphFragment cfg = new CommonGraphFragment(view);
    	
        boolean isblank=false;
    	try {
        	// Both bounds are zero for all four summary queries.
        	long startTime = 0 , endTime = 0; //gets total ayath memorized
        	cfg.setTotalAyah(cfg.getTotalAyah(startTime, endTime));
        	
        	//gets total surah memorized
        	cfg.setTotalSurah(cfg.getTotalSurahMemoAyahList(startTime, endTime));
        	          	
        	//gets total hasanah points
            cfg.setTotalHasnah(cfg.getTotalHasanahPoint(startTime, endTime));
            
            //gets total time spent
        	cfg.setTotalTimeSpentApp(cfg.getTotalTimeSpent(startTime, endTime));
        	
        	/* SETTING GRAPH VALUES*/
        	AllPoints = QADataSource.getGraphAllMonthPoints(view.getContext());
        	// With no monthly points the placeholder texts are shown, and isblank makes DrawGraph
        	// add labels without entries.
        	if(AllPoints.isEmpty() || !(AllPoints.size() > 0)){
        		System.out.println("GRAPH POINTS ZERo");
        		cfg.setGraphStatsVisibility();
        		isblank=true;
        	}
    		DrawGraph(cfg,view,isblank);
        	
		} catch (Exception e) {
			Log.d("ERROR: ", "Total Ayath Fetch Problem");
			Log.d("ERROR: ", "Total Time Fetch Problem");
			e.printStackTrace();
		}
        
        return view;
    }
    /**
     * Fills labels and entries in step: index 0 holds a blank label and a (0,0) start point. Each
     * month from January of min to December of max then gets label index k and, unless isblank, an
     * entry at x index k whose value is that month's points or 0.
     */
    public void DrawGraph(CommonGraphFragment cfg,View view,boolean isblank){
    	cfg.setGraphproperty(isblank);
		/* SETTING POINTS VALUES*/
		ArrayList<Entry> entries = new ArrayList<Entry>();
		LineDataSet dataset = new LineDataSet(entries,"");
		dataset.setDrawValues(false);
		ArrayList<String> labels = new ArrayList<String>();
	
		labels.add("");//forcing start values
	
		if(!isblank){
			entries.add(new Entry(0, 0));
		}
		int min = QADataSource.AlltimeGraphMinYear;
		int max = QADataSource.AlltimeGraphMaxYear;
		System.out.println("Year min"+min);
		System.out.println("Year max"+max);
		// Both zero means no year range was set, so the chart covers just the current year, 12
		// months.
		if(min == 0 && max ==0){
			min = Calendar.getInstance().get(Calendar.YEAR);
			max =  Calendar.getInstance().get(Calendar.YEAR);
		}
		
		// k is the x index; with min 2022 and max 2023 it runs 1 to 24, giving 25 labels counting
		// the blank start.
		int k=1;
		Calendar calendar = null ;
		yearLoop:
		for(int year =min;year<=max;year++){
			
			for(int month= 0;month<12;month++){
			try {
				calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(Calendar.MONTH,month);
				calendar.set(Calendar.YEAR,year);
				Date date = calendar.getTime();
				 SimpleDateFormat simpleMonthFormat = new SimpleDateFormat("MMM");
				 SimpleDateFormat simpleYearFormat = new SimpleDateFormat("yy");
				
				 // The label is the upper-cased short month, an apostrophe and the two-digit year,
				 // such as JAN'23, in the default locale.
				 labels.add(simpleMonthFormat.format(date).toUpperCase()+"'"+simpleYearFormat.format(date).toString());
				// Keys are the year followed by the unpadded month number, so March 2023 is 20233
				// and October 2023 is 202310; a missing key plots 0.
				if (AllPoints.get(String.valueOf(year)+""+String.valueOf(month + 1)) == null){
					Log.d("YEAR", "YEAR-"+(month + 1)+" has value nothing");
					if (!isblank){
					entries.add(new Entry(0, k));
					}
				}else{
					if(!isblank){
					entries.add(new Entry(AllPoints.get(String.valueOf(year)+""+String.valueOf(month + 1)).intValue(), k));
					}
					 Log.d("YEAR","YEAR-"+month+" has value "+AllPoints.get(String.valueOf(year)+""+String.valueOf(month + 1)));
				}
			} catch (Exception e) {
				Log.e("ERROR::", "GRAPH DRAWING PROBLEM");
				e.printStackTrace();
				// any failure stops filling the remaining months and years
				break yearLoop;
			}
			// k advances once per finished month, keeping entry x indexes aligned with label
			// positions.
			k++;
		  }
		}
        
        cfg.setGraphDatsetProperty(labels, dataset);
        
        // Keeps the placeholder texts above the chart, which setGraphproperty brought to the
        // front.
        view.findViewById(R.id.graph_percent_notavailable_text).bringToFront();
        view.findViewById(R.id.graph_progress_text).bringToFront();
    }
   
}
