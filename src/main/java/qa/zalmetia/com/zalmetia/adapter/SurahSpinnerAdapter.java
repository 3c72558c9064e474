/*
 * Supplies every surah to a spinner, loading the list once from QADataSource in the constructor;
 * if loading throws, the list stays empty. getView inflates a fresh row on every call, labelled
 * with its 1-based position. getDropDownView builds on getView and adds a white background and
 * side padding. getCount, getItem and isEmpty read mSurahList because the ArrayAdapter's own
 * storage is never filled.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * <h1>SurahSpinnerAdapter</h1>
 * Adapter class for SurahSpinner
 */
public class SurahSpinnerAdapter extends ArrayAdapter<SurahBO> {

    private ArrayList<SurahBO> mSurahList;
    private LayoutInflater mInflater;

    public SurahSpinnerAdapter(Context context) {
        // No objects are passed to super, so the base adapter's list is empty and the overrides
        // below must serve the data.
        super(context, R.layout.list_item_surah);

        try {
            mSurahList = QADataSource.getSurahList(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the spinner shows no entries instead of failing construction.
            mSurahList = new ArrayList<SurahBO>();
        }

        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses getView for content, then adjusts the row's look for the dropdown.
        View row = getView(position, convertView, parent);

        row.setBackgroundResource(R.color.white);

        TextView surahNameTextView = (TextView) row.findViewById(R.id.tv_surah_name);
        // Padding is in pixels: 20 on the left and right, overriding the zero set in getView.
        surahNameTextView.setPadding(20, 0, 20, 0);

        return row;
    }

    @Override
    public int getCount() {
        return mSurahList.size();
    }

    @Override
    public SurahBO getItem(int position) {
        return mSurahList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View row = mInflater.inflate(R.layout.list_item_surah, parent, false);


        final SurahBO surah = mSurahList.get(position);
        TextView surahNameTextView = (TextView) row.findViewById(R.id.tv_surah_name);
        // Numbering comes from the position, not the surah number: position 0 shows "1. Surah "
        // followed by that entry's name.
        surahNameTextView.setText((position + 1) + ". " + "Surah " + surah.getSurahName());

        surahNameTextView.setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        surahNameTextView.setPadding(0, 0, 0, 0);

        return row;
    }

    @Override
    public boolean isEmpty() {
        return mSurahList.size() == 0;
    }
}
