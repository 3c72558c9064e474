/*
 * Lists surahs, showing for each how long its memorization took, when it was last memorized, and
 * how many of its ayat count as memorized, as a fraction and a progress bar. The constructor takes
 * the surah list and a map of hasnat strings keyed by QADataSource.HASNAT_POINTS plus the surah
 * number. It also loads a per-surah time-spent map from QADataSource. Two list references are
 * kept: the original list, which the name filter searches, and the displayed list, which getItem
 * and getCount read and the filter replaces. Tapping a row passes its surah to the fragment
 * listener.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class DashboardSurahItemAdapter extends ArrayAdapter<SurahBO>  implements Filterable {
    /**
     * The original list from the constructor; ValueFilter searches it, and returns it unchanged
     * for an empty query.
     */
    List<SurahBO> mStringFilterList;
    ValueFilter valueFilter;
    Context mContext;
    private LayoutInflater inflater;
    private int mResourceId;
    /**
     * The displayed list; getItem and getCount read it instead of ArrayAdapter's own storage, so
     * only this list decides which rows exist.
     */
    private ArrayList<SurahBO> mUserStats;
    private final SurahItemFragment.OnSurahItemListFragmentInteractionListener mListener;
    /**
     * Each value is a comma-separated string whose second field is read as the number of memorized
     * ayat.
     */
    HashMap<String,String> memorizationHasnatPointsList;
    /**
     * Keyed by surah number; each value is "seconds,timestamp": time spent, then the last
     * memorization time in epoch seconds.
     */
    HashMap<Integer,String> SurahsMemorizationTimeSpentList;

    public DashboardSurahItemAdapter(Context pActivity, int pResourceId, List<SurahBO> pPrizesWonBO, SurahItemFragment.OnSurahItemListFragmentInteractionListener listener,HashMap<String,String> memorizationHasnatPointsList) {
        super(pActivity, pResourceId, pPrizesWonBO);
        mContext = pActivity;
        mResourceId = pResourceId;
        this.inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        mUserStats = (ArrayList<SurahBO>) pPrizesWonBO;
        this.mStringFilterList = pPrizesWonBO;
        mListener = listener;
        this.memorizationHasnatPointsList=memorizationHasnatPointsList;
        // If loading the time-spent map fails, the error is logged and the field stays null.
        try {
            this.SurahsMemorizationTimeSpentList= QADataSource.getSurahsMemorizationTimeSpentList(getContext());
        }catch (Exception e){
            Log.d("ERROR:::","PROBLEM WITH SURAH MEMRIZATION LIST PROBLEM FETCH ERROR");
            e.printStackTrace();
        }
        System.out.println("SurahsMemorizationTimeSpentList");
        System.out.println(SurahsMemorizationTimeSpentList.toString());

    }

    public ArrayList<SurahBO> getEventList() {
        return mUserStats;
    }

    public void setEventList(ArrayList<SurahBO> pPrizesWonBO) {
        this.mUserStats = pPrizesWonBO;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(mResourceId, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads from the displayed list, so after filtering a position refers to the filtered
        // result.
        holder.mItem = getItem(position);
        try {
            //For the items that have not been memorized showing default values
            String time;
            // Both stay 0 for a surah with no hasnat entry, giving an empty bar and "0/N Ayat".
            int progress =0;
            int totalAyat=0;

            //Setting SurahName
            holder.mIdView.setText(holder.mItem.getSurahName());
            // When the hasnat map itself is null, the progress bar is not set at all, and the
            // count text still shows 0.
            if(memorizationHasnatPointsList!=null) {
                String value = memorizationHasnatPointsList.get(QADataSource.HASNAT_POINTS+holder.mItem.getSurah());
                if(value!=null){
                    String []hasnatValues = value.split(",");
                    //Setting taken time to memorize and last memorized date
                    if( SurahsMemorizationTimeSpentList.get(holder.mItem.getSurah())==null){
                        holder.mContentView.setText("Not memorized yet");
                    }else {
                        String val = SurahsMemorizationTimeSpentList.get(holder.mItem.getSurah());
                        String []parts = val.split(",");
                        // A negative stored duration is treated as zero seconds, which is later
                        // shown as "0 sec ".
                        if(Integer.parseInt(parts[0])<0){
                            time = "0";
                        }else {
                            time = parts[0];
                        }

                        String last_memorized_at = parts[1];

                        // Only the largest whole unit is shown. For 5400 seconds the day count is
                        // 0 and the hour count is 1, giving "1 hour ". For 90 seconds the text is
                        // "1 mins ".
                        int day = (int) TimeUnit.SECONDS.toDays(Integer.parseInt(time));
                        long hours = TimeUnit.SECONDS.toHours(Integer.parseInt(time));
                        long minute = TimeUnit.SECONDS.toMinutes(Integer.parseInt(time));
                        long second = TimeUnit.SECONDS.toSeconds(Integer.parseInt(time));

                        if(day>=1){
                            time = day +" day ";
                        }
                        else if(hours>=1) {
                            time = hours + " hour ";
                        }
                        else if(minute >=1){
                            time = minute + " mins ";
                        }
                        else{
                            time = second  + " sec ";
                        }

                        Calendar start = Calendar.getInstance();
                        // The stored timestamp is in seconds, so it is multiplied by 1000 for
                        // Calendar's milliseconds.
                        start.setTimeInMillis(Long.parseLong(last_memorized_at) * 1000);

                        // Uses a full English month name, a two-digit day and a four-digit year,
                        // whatever the device locale.
                        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        holder.mContentView.setText(Html.fromHtml("<font color='black'>" + time + "</font>" +
                                                                    " taken to memorize" + "<br/>"+
                                                                    "Last memorized on " + "<font color='black'>" + format.format(start.getTime())+"</font>"));
                    }

                    //Setting progressbar percentage of memorized Ayahs

                        if (hasnatValues.length > 1) {
                            // If there is no second comma-separated field, the memorized count
                            // stays 0.
                            totalAyat = Integer.parseInt(hasnatValues[1]);
                        }
                }
                else {
                    holder.mContentView.setText("Not memorized yet");
                }
                // The percentage is truncated by integer division: 143 of 286 ayat gives 50, and 1
                // of 7 gives 14. An ayah count of 0 throws ArithmeticException, which the outer
                // catch logs.
                progress=(totalAyat*100)/(holder.mItem.getAyahCount());
                holder.mAYahProgressBar.setProgress(progress);
            }

            //Setting total Memorized Ayah out of Total
            holder.mProgressTextView.setText(totalAyat + "/" + holder.mItem.getAyahCount() + " Ayat");

            //Listening to the Surah item click for Surah Item Fragment
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notify the active callbacks interface (the activity, if the fragment is attached to one) that an item has been selected.

                    if (null != mListener) {

                        // The listener gets the surah bound to this row and a fixed second
                        // argument of 0.
                        mListener.onListFragmentInteraction(holder.mItem, 0);
                    }
                }
            });

        } catch (Exception e) {
            // Any parse or lookup failure during binding is logged, and the partly filled row is
            // still returned.
            Debug.LogMessage(e.getMessage());
        }

        return convertView;
    }



    /**
     * The filter is created on the first call and reused afterwards.
     */
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Returns the part of inputString at the first occurrence of searchString, which equals
     * searchString itself: "Baq" in "Al-Baqarah" starts at 3 and yields "Baq". If searchString is
     * absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public String findTheSubString(String searchString, String inputString){
        StringBuilder store = new StringBuilder(inputString);
        return store.substring(store.indexOf(searchString), store.indexOf(searchString) + searchString.length());
    }

    public class ViewHolder  {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final TextView mProgressTextView;
        public SurahBO mItem;
        public ProgressBar mAYahProgressBar ;

        public ViewHolder(View view) {
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_surah_name);
            mContentView = (TextView) view.findViewById(R.id.tv_hasnat);
            // Sets a fixed size on the detail text; setTextSize with one argument uses scaled
            // pixels, so this is 10sp.
            mContentView.setTextSize(10);
            mProgressTextView = (TextView) view.findViewById(R.id.tv_aya_progress);
            mAYahProgressBar= (ProgressBar) view.findViewById(R.id.prg_ayahsProgress);



            mIdView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mContentView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mProgressTextView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));



        }



        @Override
        public String toString() {
            // Appends the detail text so the holder is identifiable in debug output.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    @Override
    public SurahBO getItem(int position) {
        return mUserStats.get(position);
    }

    @Override
    public int getPosition(SurahBO item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return mUserStats.size();
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the
        //constraint.

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            // Both sides are uppercased, so "fat" matches "Al-Fatiha". A null or empty constraint
            // returns the whole original list. This runs on a worker thread and only reads the
            // original list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SurahBO> filterList = new ArrayList<SurahBO>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if (mStringFilterList.get(i).getSurahName().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(mStringFilterList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the
        //user interface.

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {
            // Replaces the displayed list with the result, which is either a new list or the
            // original list itself.
            mUserStats = (ArrayList<SurahBO>) results.values;
            notifyDataSetChanged();
        }
    }

}
