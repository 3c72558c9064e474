package qa.zalmetia.com.zalmetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.MemorizationProgress;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * One row per surah a friend has progress in: the surah name, memorized out of total aayah and a
 * bar. The surah list only supplies the names.
 */
public class FriendSurahProgressAdapter extends RecyclerView.Adapter<FriendSurahProgressAdapter.SurahProgressViewHolder> {

    private ArrayList<SurahBO> mSurahs;
    private ArrayList<MemorizationProgress> mProgress;

    /**
     * Either list may be null: a null progress list shows no rows, a null surah list shows the
     * surah numbers instead of names.
     */
    public FriendSurahProgressAdapter(ArrayList<SurahBO> surahs, ArrayList<MemorizationProgress> progress) {
        mSurahs = surahs;
        mProgress = progress;
    }

    @Override
    public SurahProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_friend_surah_progress, parent, false);
        return new SurahProgressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SurahProgressViewHolder holder, int position) {
        MemorizationProgress progress = mProgress.get(position);
        holder.mSurahTextView.setText(getSurahName(progress.getSurah()));
        holder.mMemorizedTextView.setText(progress.getMemorizedAayah() + " / " + progress.getTotalAayah());
        // A total of 0 gives 0, not a division by zero.
        holder.mProgressBar.setProgress(progress.getTotalAayah() == 0 ? 0 : progress.getMemorizedAayah() * 100 / progress.getTotalAayah());
    }

    private String getSurahName(int surahNumber) {
        if (mSurahs != null) {
            for (SurahBO surah : mSurahs) {
                if (surah.getSurah() == surahNumber) {
                    return surah.getSurahName();
                }
            }
        }
        return String.valueOf(surahNumber);
    }

    @Override
    public int getItemCount() {
        return mProgress == null ? 0 : mProgress.size();
    }

    public class SurahProgressViewHolder extends RecyclerView.ViewHolder {
        private TextView mSurahTextView, mMemorizedTextView;
        private ProgressBar mProgressBar;

        public SurahProgressViewHolder(View itemView) {
            super(itemView);
            mSurahTextView = (TextView) itemView.findViewById(R.id.tv_surah_name);
            mMemorizedTextView = (TextView) itemView.findViewById(R.id.tv_memorized_aayah);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.prg_memorized_aayah);
            mSurahTextView.setTypeface(FontUtils.getEnglishSans300Font(itemView.getContext()));
            mMemorizedTextView.setTypeface(FontUtils.getEnglishSans300Font(itemView.getContext()));
        }
    }
}
