/*
 * Shows the surah list with each surah's hasanah points, ayah progress, juz labels and audio
 * download state, and filters it by name. The adapter keeps two lists: mStringFilterList is the
 * full constructor list, and mUserStats is the list being shown, which ValueFilter.publishResults
 * replaces. getItem and getCount read only mUserStats. Points come from a map keyed by
 * QADataSource.HASNAT_POINTS plus the surah number, whose values hold "points" or
 * "points,ayatRead". Every bind also scans the full list for the user's last-read surah and
 * reports it through SetLastReadPositionInterface. Row clicks forward the bound surah to the
 * fragment's listener.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * <h1>SurahItemAdapter</h1>
 * <p>
 */

public class SurahItemAdapter extends ArrayAdapter<SurahBO> implements Filterable {
    /**
     * Full, unfiltered list used as the source for every filter pass and for the last-read lookup.
     */
    List<SurahBO> mStringFilterList;
    private int mResourceId;
    private LayoutInflater inflater;
    /**
     * Currently visible list; a filter replaces it, so positions refer to the filtered order.
     */
    private ArrayList<SurahBO> mUserStats;
    private final SurahItemFragment.OnSurahItemListFragmentInteractionListener mListener;
    Context mContext;
    ValueFilter valueFilter;
    /**
     * Values are "points" or "points,ayatRead" strings keyed by HASNAT_POINTS + surah number; may
     * be null, in which case the points and progress steps are skipped.
     */
    HashMap<String, String> memorizationHasnatPointsList;
    /**
     * Receives the user's last-read surah and its ayat-read count, found during binding.
     */
    private final SetLastReadPositionInterface mSetLastReadPositionInterface;

    public SurahItemAdapter(Context pActivity, int pResourceId, List<SurahBO> pPrizesWonBO, SurahItemFragment.OnSurahItemListFragmentInteractionListener listener, HashMap<String, String> memorizationHasnatPointsList, SetLastReadPositionInterface setLastReadPositionInterface) {
        super(pActivity, pResourceId, pPrizesWonBO);
        mContext = pActivity;
        mResourceId = pResourceId;
        inflater = (LayoutInflater) pActivity.getSystemService("layout_inflater");
        mUserStats = (ArrayList<SurahBO>) pPrizesWonBO;
        mStringFilterList = pPrizesWonBO;
        mListener = listener;
        this.memorizationHasnatPointsList = memorizationHasnatPointsList;
        mSetLastReadPositionInterface = setLastReadPositionInterface;
    }

    public ArrayList<SurahBO> getEventList() {
        return mUserStats;
    }

    /**
     * Replaces the visible list without calling notifyDataSetChanged and without touching
     * mStringFilterList, so the caller must notify, and later filter passes still search the old
     * full list.
     */
    public void setEventList(ArrayList<SurahBO> pPrizesWonBO) {
        mUserStats = pPrizesWonBO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(mResourceId, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads mUserStats, so the position is an index into the filtered list.
        holder.mItem = getItem(position);
        // Any exception during binding is only logged, leaving the row as far as it was filled.
        try {
            holder.mIdView.setText(holder.mItem.getSurahName());
            holder.mSurahNum.setText(String.valueOf(holder.mItem.getSurah()));
            int totalAyat = 0;
            if (memorizationHasnatPointsList != null) {
                String value = memorizationHasnatPointsList.get(QADataSource.HASNAT_POINTS + holder.mItem.getSurah());
                if (value != null) {
                    // For example, "1500,12" gives 1500 points, shown with locale grouping as
                    // "1,500 hasanah", and 12 ayat read. A single value such as "1500" leaves
                    // totalAyat at 0.
                    String[] hasnatValues = value.split(",");
                    int hasnatPoints = Integer.parseInt(hasnatValues[0]);
                    String format = NumberFormat.getIntegerInstance().format(hasnatPoints);
                    holder.mContentView.setText(format + " hasanah");

                    if (hasnatValues.length > 1) {
                        totalAyat = Integer.parseInt(hasnatValues[1]);
                    }

                } else {
                    holder.mContentView.setText("0 hasanah");
                }
                // Integer percentage: 12 ayat of 286 gives 1200 / 286 = 4. An ayah count of 0
                // throws ArithmeticException, which the catch below logs.
                int progress = totalAyat * 100 / holder.mItem.getAyahCount();
                holder.mAYahProgressBar.setProgress(progress);
            }
            // All juz labels are hidden first so a recycled row never shows the previous surah's
            // labels. A juz list that is empty or longer than three leaves all of them hidden.
            holder.mJuz1.setVisibility(View.GONE);
            holder.mJuz2.setVisibility(View.GONE);
            holder.mJuz3.setVisibility(View.GONE);
            // When the map is null, totalAyat stays 0, giving for example "0/7 Ayat".
            holder.mProgressTextView.setText(totalAyat + "/" + holder.mItem.getAyahCount() + " Ayat");

            if (holder.mItem.getJuzList().length == 1) {

                holder.mJuz1.setText(holder.mItem.getJuzList()[0]);

                holder.mJuz1.setVisibility(View.VISIBLE);
                holder.mJuz2.setVisibility(View.GONE);
                holder.mJuz3.setVisibility(View.GONE);

            } else if (holder.mItem.getJuzList().length == 2) {

                holder.mJuz1.setText(holder.mItem.getJuzList()[0]);

                holder.mJuz2.setText(holder.mItem.getJuzList()[1]);

                holder.mJuz1.setVisibility(View.VISIBLE);
                holder.mJuz2.setVisibility(View.VISIBLE);
                holder.mJuz3.setVisibility(View.GONE);

            } else if (holder.mItem.getJuzList().length == 3) {

                holder.mJuz1.setText(holder.mItem.getJuzList()[0]);

                holder.mJuz2.setText(holder.mItem.getJuzList()[1]);

                holder.mJuz3.setText(holder.mItem.getJuzList()[2]);

                holder.mJuz1.setVisibility(View.VISIBLE);
                holder.mJuz2.setVisibility(View.VISIBLE);
                holder.mJuz3.setVisibility(View.VISIBLE);
            }

            // The listener captures the final holder, so a click reads holder.mItem at click time,
            // which is the item the row is currently bound to.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem, 0);
                    }
                }
            });

            // The icon reflects whether the surah's audio is downloaded. setBackground exists only
            // from API 16 (JELLY_BEAN), so older devices use setBackgroundDrawable.
            if (QADataSource.getAudioFileDownloadStatus(holder.mItem.getSurah())) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.audioImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_enabled));
                } else {
                    holder.audioImageView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_enabled));
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.audioImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_disable));
                } else {
                    holder.audioImageView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_disable));
                }
            }

            // This runs on every bind, not once. It searches the full list for the user's current
            // surah, passes it and its ayat-read count to the callback, and stops at the first
            // match. If the points map is null, the lookup throws, the catch logs it, and the
            // callback is not called.
            if (QAUserManager.getInstance().getCurrentUserLastReadAt() != null && QAUserManager.getInstance().getCurrentUserLastReadAt() > 0) {
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if (QAUserManager.getInstance().getCurrentUserSurah().intValue() == mStringFilterList.get(i).getSurah()) {
                        String value = memorizationHasnatPointsList.get(QADataSource.HASNAT_POINTS + mStringFilterList.get(i).getSurah());
                        int total_ayah = 0;
                        if (value != null) {
                            String[] hasnatValues = value.split(",");
                            if (hasnatValues.length > 1) {
                                total_ayah = Integer.parseInt(hasnatValues[1]);
                            }
                        }
                        mSetLastReadPositionInterface.setLastReadPosition(mStringFilterList.get(i), total_ayah);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Debug.LogMessage(ex.getMessage());
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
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
    public int getCount() {

        // A null visible list counts as empty.
        return mUserStats == null ? 0 : mUserStats.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Implemented by the host to receive the last-read surah and how many of its ayat were read.
     */
    public interface SetLastReadPositionInterface {
        void setLastReadPosition(SurahBO surahBO, int totalAyaRead);
    }

    /**
     * Caches a row's child views and the bound surah; fonts are set once per inflated row in the
     * constructor.
     */
    public class ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final TextView mSurahNum;
        public final TextView mJuz1;
        public final TextView mJuz2;
        public final TextView mJuz3;
        public final TextView mProgressTextView;
        public ImageView audioImageView;
        public SurahBO mItem;
        public ProgressBar mAYahProgressBar;

        public ViewHolder(View view) {
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_surah_name);
            mContentView = (TextView) view.findViewById(R.id.tv_hasnat);
            mJuz1 = (TextView) view.findViewById(R.id.tv_surah_no_1);
            mJuz2 = (TextView) view.findViewById(R.id.tv_surah_no_2);
            mJuz3 = (TextView) view.findViewById(R.id.tv_surah_no_3);
            mSurahNum = (TextView) view.findViewById(R.id.tv_surah_no);
            audioImageView = (ImageView) view.findViewById(R.id.img_audio);
            mProgressTextView = (TextView) view.findViewById(R.id.tv_aya_progress);
            mAYahProgressBar = (ProgressBar) view.findViewById(R.id.prg_ayahsProgress);

            mIdView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mContentView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));


            mJuz1.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mJuz2.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mJuz3.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mSurahNum.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));

            mProgressTextView.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        }

        @Override
        public String toString() {
            // Appends the hasanah text to the default object string.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    /**
     * Matches surah names case-insensitively by substring against the full list, so each search
     * starts fresh rather than narrowing the previous result. For example, "fat" keeps a name
     * whose upper case contains "FAT". A null or empty constraint restores the full list object
     * itself.
     */
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SurahBO> filterList = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).getSurahName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        SurahBO contacts = mStringFilterList.get(i);
                        filterList.add(contacts);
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


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // The cast relies on the results being an ArrayList: either the new filter list, or
            // mStringFilterList, which is the constructor's list already cast to ArrayList.
            mUserStats = (ArrayList<SurahBO>) results.values;
            notifyDataSetChanged();
        }
    }
}
