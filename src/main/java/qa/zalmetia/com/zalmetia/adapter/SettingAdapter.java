/*
 * Renders a list of name strings for a settings screen, marking which entry is currently selected
 * and, in translation mode, whether that entry's database file still has to be downloaded. getView
 * inflates or reuses a row and binds it through a ViewHolder. It then compares the row text with
 * the static selectedTranslator or selectedReciter in QAPrefrencesManager, chosen by the
 * isTranslation flag. Finally it calls putDownlaodImageButtonOnReciterName to look for a .db file
 * under the app's files directory. getItem and getCount read the constructor's list directly
 * rather than the ArrayAdapter's own storage.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * <h1>SettingAdapter</h1>
 * <p>
 */

public class SettingAdapter extends ArrayAdapter<String> {
    /**
     * Layout inflated for each new row; it must contain tv_name, img_downloaded and img_selected,
     * which the ViewHolder looks up.
     */
    private int mResourceId;
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, cast rather than copied, so later edits to it
     * show up after the adapter is notified.
     */
    private ArrayList<String> mUserStats;
    Context mContext;
    /**
     * True when the list holds translations (selection is compared with selectedTranslator and the
     * download icon is checked), false for reciters (compared with selectedReciter).
     */
    boolean isTranslation = false;

    public SettingAdapter(Context pActivity, int pResourceId, List<String> pPrizesWonBO, boolean isTranslation) {
        super(pActivity, pResourceId, pPrizesWonBO);
        mContext = pActivity;
        mResourceId = pResourceId;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) pActivity.getSystemService("layout_inflater");
        // The cast requires the caller to pass an ArrayList; any other List type fails here.
        mUserStats = (ArrayList<String>) pPrizesWonBO;
        this.isTranslation = isTranslation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {

            convertView = inflater.inflate(mResourceId, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }


        // The holder is shared across recycled rows, so mItem is overwritten on every bind.
        holder.mItem = getItem(position);

        holder.mIdView.setText(holder.mItem);

        // The stored translator name "Yusuf Ali" differs from its row label "Yusuf Ali (English)",
        // so this branch matches on the label instead.
        if (QAPrefrencesManager.selectedTranslator.equals("Yusuf Ali") && isTranslation) {
            if (holder.mItem.equalsIgnoreCase("Yusuf Ali (English)")) {
                holder.mContentView.setVisibility(View.VISIBLE);
                holder.mDownloadImg.setVisibility(View.GONE);
            } else {
                holder.mContentView.setVisibility(View.GONE);
            }
        } else {
            // && binds tighter than ||, so a row is marked when it equals the translator in
            // translation mode or equals the reciter in reciter mode. For example, with
            // isTranslation false, only the row equal to selectedReciter (ignoring case) gets the
            // tick.
            if (holder.mItem.equalsIgnoreCase(QAPrefrencesManager.selectedTranslator) && isTranslation || holder.mItem.equalsIgnoreCase(QAPrefrencesManager.selectedReciter) && !isTranslation) {
                holder.mContentView.setVisibility(View.VISIBLE);
                holder.mDownloadImg.setVisibility(View.GONE);
            } else {
                holder.mContentView.setVisibility(View.GONE);
            }
        }


        // In reciter mode this block is skipped, so mDownloadImg is changed only by the selection
        // branches above.
        if (isTranslation) {
            // The "Yusuf Ali (English)" row never shows the download icon and gets no file check.
            if (holder.mItem.equalsIgnoreCase("Yusuf Ali (English)")) {
                holder.mDownloadImg.setVisibility(View.GONE);
            } else {
                putDownlaodImageButtonOnReciterName(holder);
            }
        }
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return mUserStats.get(position);
    }

    @Override
    public int getPosition(String item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return mUserStats.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Builds the path <filesDir>/QuranTranslation/<name>.db, where the name comes from
     * QADataSource.getReciterDBName for the row label. The icon is visible only while that file is
     * absent.
     */
    private void putDownlaodImageButtonOnReciterName(ViewHolder holder) {
        File translaterdownloadedFile = new File(getContext().getFilesDir().getPath() +
                "/QuranTranslation/" + QADataSource.getReciterDBName(holder.mItem) + ".db");
        if (!translaterdownloadedFile.exists()) {
            holder.mDownloadImg.setVisibility(View.VISIBLE);
        } else {
            holder.mDownloadImg.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so each bind skips findViewById; it is created once per
     * inflated row.
     */
    public class ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final ImageView mContentView;
        public final ImageView mDownloadImg;
        public String mItem;

        public ViewHolder(View view) {
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_name);
            mDownloadImg = (ImageView) view.findViewById(R.id.img_downloaded);
            mContentView = (ImageView) view.findViewById(R.id.img_selected);
            // The font is applied once at inflation, not on every bind.
            mIdView.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        }
    }
}
