/*
 * Shows a list of Challenges as cards, each with its surah, hasanah, memorization progress and up
 * to three pictures of group members doing it. setChallengeInfo fills a card on each bind and
 * chooses a light or highlighted style by completion. The share button sends text plus an image
 * from the card view through a chooser and logs a CleverTap event. Tapping a card looks up the
 * surah and hands it to the optional listener. Tapping the friend area opens a progress dialog.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.Challenges;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.ChallengeProgressDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link Challenges}.
 */
public class ChallaengeItemAdapter extends RecyclerView.Adapter<ChallaengeItemAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. The caller owns the list and must notify the adapter after
     * changing it.
     */
    private final List<Challenges> mValues;
    /**
     * May be null; card taps are then ignored.
     */
    private ChallengeItemInteractionListener mChallengeItemInteractionListener;


    public ChallaengeItemAdapter(List<Challenges> items, @Nullable ChallengeItemInteractionListener challengeItemInteractionListener) {
        Log.d("ChallengeAdapter", String.valueOf(items));

        mValues = items;
        mChallengeItemInteractionListener = challengeItemInteractionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("ChallengeAdapter", "ON CREATE VIEW");

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.challenges_item_layout, parent, false);
        Log.d("ChallengeAdapter", "After INflator");

        return new ViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setChallengeInfo(mValues.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface ChallengeItemInteractionListener {
        void onChallengeItemClick(SurahBO challenge);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView mTitle;
        public final TextView mSurahName;
        public final TextView mTime;
        public final TextView mHasanah;
        public final TextView mFriend_list;
        public final TextView share_challengebox;
        /**
         * Set on every bind and read by the click listeners created in the constructor, so they
         * act on whichever challenge is bound at click time.
         */
        public Challenges mChallengeInfo;
        public Challenges mItem;
        ImageView icon_achievement;
        ProgressBar progressBar;
        LinearLayout Challenge_box;
        private RoundedImageView[] mFriendDPs;
        private Context mContext;

        public View mChallengeView;

        public ViewHolder(View view, Context context) {
            super(view);
            Log.d("ChallengeAdapter", "IN VIEW HOLDER");

            mContext = context;
            mChallengeView = view;
            mTitle = (TextView) view.findViewById(R.id.tv_challege_title);
            mSurahName = (TextView) view.findViewById(R.id.textView45);
            mFriend_list = (TextView) view.findViewById(R.id.textView49);
            mTime = (TextView) view.findViewById(R.id.textView46);
            mHasanah = (TextView) view.findViewById(R.id.textView47);
            icon_achievement=(ImageView)view.findViewById(R.id.imageButton10);
            share_challengebox = (TextView) view.findViewById(R.id.share_challenge_fragment);
            progressBar=(ProgressBar) view.findViewById(R.id.challenge_progress);
            Challenge_box=(LinearLayout)view.findViewById(R.id.challenge_box);
            // Attached once per holder. It reads the current challenge when clicked and opens the
            // dialog only if its friend list is non-empty.
            view.findViewById(R.id.friend_progress_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChallengeInfo.getFriend_list().length()>0) {
                        ChallengeProgressDialog challengeprogressdialog = new ChallengeProgressDialog(mContext, mChallengeInfo.getFriend_list());
                        challengeprogressdialog.show();
                    }
                }
            });
            // Exactly three picture slots exist, which is why no more than three friends are
            // shown.
            mFriendDPs = new RoundedImageView[] {
                    (RoundedImageView) view.findViewById(R.id.challengeFriendListDp_1),
                    (RoundedImageView) view.findViewById(R.id.challengeFriendListDp_2),
                    (RoundedImageView) view.findViewById(R.id.challengeFriendListDp_3),
            };

            for(RoundedImageView friendDpView : mFriendDPs) {
                friendDpView.setVisibility(View.GONE);
            }

            setFonts();
        }

        private void setFonts() {
            //Apply Font to textView
            mSurahName.setTypeface(FontUtils.getEnglishSans700Font(mContext));
            mTitle.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            mTime.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            mHasanah.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            mFriend_list.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            share_challengebox.setTypeface(FontUtils.getEnglishSans300Font(mContext));
        }

        /**
         * onBindViewHolder passes mValues.get(position) as Challenge, so the argument and the
         * position-based reads refer to the same item.
         */
        public void setChallengeInfo(Challenges Challenge, final int position) {
            mChallengeInfo = Challenge;
            mItem=mValues.get(position);
            mTitle.setText(mValues.get(position).getChallengeName());
            mSurahName.setText(mValues.get(position).getChallengeSurahNumber());
            mHasanah.setText(mValues.get(position).getHasanah());
            // The bar runs from 0 to the surah's total ayah count and is filled to the number
            // memorized.
            progressBar.setMax(mValues.get(position).getSurah_total_ayah());
            progressBar.setProgress(mValues.get(position).getTotal_memorized_ayah());
            // Status text: nothing memorized shows a prompt, partial progress shows
            // memorized/total (for example 5 of 20 gives "5/20"), and all memorized shows getTime.
            // A total of 0 with 0 memorized takes the first branch.
            if (mValues.get(position).getTotal_memorized_ayah()==0){
                mTime.setText("Want to start today?" );

            }
            else if (mValues.get(position).getSurah_total_ayah()!=mValues.get(position).getTotal_memorized_ayah()) {
                mTime.setText(mValues.get(position).getTotal_memorized_ayah() +"/"+ mValues.get(position).getSurah_total_ayah());

            }
            else{
                mTime.setText(mValues.get(position).getTime());
            }
            JSONArray friends_array=mValues.get(position).getFriend_list();
            // max is the friend count capped at three, for example 5 friends give 3 and 2 friends
            // give 2.
            int max;
            if (mChallengeInfo.getFriend_list().length()>3){
             max =3;
            }else{max = mChallengeInfo.getFriend_list().length();}
            // All slots are hidden before filling, so a recycled card that showed three pictures
            // and now has one friend hides slots two and three.
            for(RoundedImageView friendDpView : mFriendDPs) {
                friendDpView.setVisibility(View.GONE);
            }
            for(int friend_index = 0; friend_index < max; friend_index++) {
                // If an entry's "picture" cannot be read, only that slot stays hidden and the loop
                // moves on to the next friend.
                try {
                    String url = friends_array.getJSONObject(friend_index).getString("picture");
                    CommonUtils.setImageToView(null, mFriendDPs[friend_index], url, false);
                    mFriendDPs[friend_index].setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only friends beyond the first three are counted in the text. 4 friends give "and 1
            // group member performing this", and 6 give "and 3 group members performing this". 1
            // to 3 friends give "performing this", and 0 gives "No one started yet".
            int friend_list_count=mChallengeInfo.getFriend_list().length();
            if (friend_list_count>3){

                if (friend_list_count==4){
                    mFriend_list.setText("and " + (friend_list_count - 3) + " group member performing this" );
                }else {
                    mFriend_list.setText("and " + (friend_list_count - 3) + " group members performing this");
                }

            }else if(friend_list_count>=1 && friend_list_count<=3){
                mFriend_list.setText("performing this" );

            }else if(friend_list_count==0){
                mFriend_list.setText("No one started yet" );

            }



            // Both branches set the same six views, so a recycled card never keeps the other
            // style. Incomplete cards use a white background and dark text; completed cards use
            // the highlighted background, white text and the achievement icon.
            if (mChallengeInfo.is_completed()==false){
                Challenge_box.setBackgroundResource(R.drawable.button_bg_white);
                mSurahName.setTextColor(Color.parseColor("#000000"));
                icon_achievement.setBackgroundResource(R.drawable.img_challenge_trophy);
                mTitle.setTextColor(Color.parseColor("#666666"));
                mFriend_list.setTextColor(Color.parseColor("#666666"));
                share_challengebox.setTextColor(Color.parseColor("#803589"));

            }
            else{
                Challenge_box.setBackgroundResource(R.drawable.button_bg);
                icon_achievement.setBackgroundResource(R.drawable.icon_achivement);
                mSurahName.setTextColor(Color.WHITE);
                mTitle.setTextColor(Color.WHITE);
                mFriend_list.setTextColor(Color.WHITE);
                share_challengebox.setTextColor(Color.parseColor("#e6bc00"));
            }

            // Created on every bind with the captured position. It reads mValues at click time, so
            // it depends on the list not shifting before the row is rebound.
            share_challengebox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String SHARE_LINK = "Alhamdulillah, I've achieved my personal challenge of memorizing Surah " + mValues.get(position).getChallengeSurahName()
                            + " using #" + v.getContext().getString(R.string.app_name)
                            +", I know you can do it too!  https://play.google.com/store/apps/details?id="
                            + v.getContext().getPackageName();
                    // Typed image/jpeg with the text in EXTRA_TEXT and, as EXTRA_STREAM, whatever
                    // CommonUtils.savebitmap returns for this card's view. After the chooser
                    // starts, the user profile is updated and a shared event with the
                    // challenges-progress mode is pushed to CleverTap.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    String shareBody = "Alhamdulillah, I achieved it :-)";

                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, SHARE_LINK);

                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, CommonUtils.savebitmap(mChallengeView));
                    v.getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_CHALLENGES_PROGRESS);

                    QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.SHARED, prodViewedAction);

                }
            });

            // Looks up the surah by the challenge's number only when a listener exists. Any
            // exception from the lookup or the listener is caught and printed, so a failed tap
            // does nothing visible.
            mChallengeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mChallengeItemInteractionListener != null) {
                        try {
                            mChallengeItemInteractionListener.onChallengeItemClick(QADataSource.getSurahInfo(mContext, mChallengeInfo.SurahNumber()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        }
    }
}
