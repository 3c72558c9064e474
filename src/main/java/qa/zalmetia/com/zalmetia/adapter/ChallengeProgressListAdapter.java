/*
 * Binds a list of ChallengeFriend entries into RecyclerView rows. Each row shows a friend's name
 * and picture, and how many aayah they have memorized out of the total, both as text and as a
 * percentage bar. The adapter holds only a reference to the list it is given. setList swaps that
 * reference and redraws every row, and onBindViewHolder hands the entry at each position to the
 * row's holder, which fills and styles the views.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.ChallengeFriend;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class ChallengeProgressListAdapter extends RecyclerView.Adapter<ChallengeProgressListAdapter.UserProgressViewHolder> {


    /**
     * This initial empty list is replaced by the constructor's argument before any row is bound.
     */
    private ArrayList<ChallengeFriend> mUsers = new ArrayList<ChallengeFriend>();


    public ChallengeProgressListAdapter(ArrayList<ChallengeFriend> users) {

        this.mUsers = users;
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged, so every row rebinds.
     * Later edits to the passed list show only after another notify call.
     */
    public void setList(ArrayList<ChallengeFriend> users) {
        this.mUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<ChallengeFriend> getUsers() {
        return mUsers;
    }

    @Override
    public UserProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.challenge_progress_item, parent, false);

        // The parent's context is kept by the holder so it can load fonts each time a row is
        // bound.
        return new UserProgressViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final UserProgressViewHolder holder, int position) {

        holder.setUserInfo(mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public class UserProgressViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ChallengeFriend mUser;
        private Context mContext;

        public UserProgressViewHolder(View itemView, Context context) {
            super(itemView);
            mView = itemView;
            mContext = context;
        }

        /**
         * The bar value is memorized divided by total as a float, times 100, truncated to int: 30
         * of 120 gives 25. A total of zero makes the float division infinite or NaN, which the int
         * cast turns into Integer.MAX_VALUE or 0.
         */
        public void setUserInfo(ChallengeFriend user) {
            mUser = user;

            ((TextView) mView.findViewById(R.id.tv_user_name)).setText(user.getName());
            ((TextView) mView.findViewById(R.id.tv_aayah_progress)).setText(mUser.getProgress().getMemorizedAayah() + " / " + mUser.getProgress().getTotalAayah());


            ((ProgressBar) mView.findViewById(R.id.prg_aayah_progress)).setProgress((int) ((float) mUser.getProgress().getMemorizedAayah() / mUser.getProgress().getTotalAayah() * 100F));
            CommonUtils.setImageToView(null, (RoundedImageView) mView.findViewById(R.id.img_user_dp), user.getPicture(), false);


            ((TextView) mView.findViewById(R.id.tv_user_name)).setTypeface(FontUtils.getEnglishSans300Font(mContext));
            ((TextView) mView.findViewById(R.id.tv_aayah_progress)).setTypeface(FontUtils.getEnglishSans300Font(mContext));
            ((TextView) mView.findViewById(R.id.tv_total_ayas_title)).setTypeface(FontUtils.getEnglishSans300Font(mContext));
        }

    }
}
