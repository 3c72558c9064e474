/*
 * A leaderboard adapter for a ListView that takes a list of GlobalLeaderboardBO entries and
 * reports its count, items and positions from that list. When constructed, it shows a toast, reads
 * the stored login info to log whether a session token exists, and gets a layout inflater. Each
 * row inflates the given layout once and keeps a holder in the view's tag. The holder looks up the
 * name, surah and hasnat views, assigns them to adapter-level fields and sets their font. getView
 * then writes fixed text into those fields.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.GlobalLeaderboardBO;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class EveryoneAdapter extends ArrayAdapter<GlobalLeaderboardBO> {
    Context mContext;
    private int mResourceId;
    private ArrayList<GlobalLeaderboardBO> mGlobalLeaderBoard;
    private LayoutInflater inflater;
    public TextView mPersonName;
    public TextView mSurah;
    public TextView mHasnatPoints;

    public EveryoneAdapter(Context pActivity, int pResourceId, ArrayList<GlobalLeaderboardBO> mGlobalLeaderBoard) {

        // No list is passed to the superclass, so ArrayAdapter's own storage stays empty; getItem,
        // getPosition and getCount are overridden to use mGlobalLeaderBoard instead.
        super(pActivity, pResourceId);
        Toast.makeText(getContext(),"In Everyone A",Toast.LENGTH_LONG).show();
        mContext = pActivity;
        mResourceId = pResourceId;

        this.mGlobalLeaderBoard = mGlobalLeaderBoard;
        // Calls getSessionToken on the result of getUserLoginInfoBO, so stored login info must
        // exist when the adapter is built.
        String session= QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
        // Only the presence of the token is logged, never its value
        Log.d("SESSION", session != null ? "session token present" : "no session token");
        this.inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(mResourceId, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same text is written for every position. Any exception while setting it is logged
        // and the row is still returned.
        try {
            mPersonName.setText("JANE DOE");
            mSurah.setText("34 out of 114");
            mHasnatPoints.setText("654646 HAsanah");

        } catch (Exception e) {
            Debug.LogMessage(e.getMessage());
        }

        return convertView;
    }

    public class ViewHolder {
        public final View mView;
        public ViewHolder(View view) {
            mView = view;
            // These assignments overwrite the adapter-wide fields, not holder fields, each time a
            // new row view is inflated.
            mPersonName = (TextView) view.findViewById(R.id.personName);
            mSurah = (TextView) view.findViewById(R.id.leaderboard_surah);
            mHasnatPoints=(TextView) view.findViewById(R.id.leaderboard_hasnat_points);
            mPersonName.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mSurah.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
            mHasnatPoints.setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));

        }
    }

    @Override
    public GlobalLeaderboardBO getItem(int position) {
        return this.mGlobalLeaderBoard.get(position);
    }

    @Override
    public int getPosition(GlobalLeaderboardBO item) {
        // Uses indexOf, so matching follows GlobalLeaderboardBO.equals, and an item not in the
        // list gives -1.
        return this.mGlobalLeaderBoard.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return this.mGlobalLeaderBoard.size();
    }
}
