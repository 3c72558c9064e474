/*
 * Shows one friend's progress. The Friend passed as the "friend" extra fills the picture, name,
 * hasanat count and challenge percentage. A background task then loads the surah list and hands
 * it, with the friend's progress, to a FriendSurahProgressAdapter for the list. Without a friend
 * the screen closes before the task starts, which matters because the task's completion reads
 * mFriend. Fonts are applied after the views are filled.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;
import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.adapter.FriendSurahProgressAdapter;
import qa.zalmetia.com.zalmetia.bo.Friend;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class FriendProgressActivity extends AppCompatActivity implements View.OnClickListener {

    private View mBackButton;
    private TextView mFriendNameTextView;
    private TextView mHasanatTextView;
    private TextView mChallengeProgressTextView;
    private TextView mCompletedChallengesTextView;
    private RoundedImageView mFriendDP;
    private ProgressBar mChallengeProgressBar;
    private RecyclerView mSurahProgressList;
    private FriendSurahProgressAdapter mAdapter;
    /**
     * Set once in onCreate from the intent and read again when the surah task completes.
     */
    private Friend mFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_progress);
        mBackButton = findViewById(R.id.ll_back_menu);
        mFriendDP = (RoundedImageView)findViewById(R.id.img_friend_profile_dp);
        mFriendNameTextView = (TextView)findViewById(R.id.tv_friend_name);
        mHasanatTextView  = (TextView)findViewById(R.id.tv_hasnat);
        mChallengeProgressTextView = (TextView)findViewById(R.id.tv_surah_progress);
        mChallengeProgressBar = (ProgressBar)findViewById(R.id.prg_surah_progress);
        mCompletedChallengesTextView = (TextView) findViewById(R.id.tv_challenges_completed);
        mSurahProgressList = (RecyclerView) findViewById(R.id.rv_surah_progress);
        // A missing "friend" key yields null, which takes the finish branch below.
        mFriend = (Friend)getIntent().getExtras().getSerializable("friend");

        if(mFriend != null) {
            CommonUtils.setImageToView(getApplicationContext(), mFriendDP, mFriend.getPicture(), false);
            mFriendNameTextView.setText(mFriend.getName());
            // getIntegerInstance uses the default locale's grouping, so 12345 shows as "12,345" in
            // an English locale.
            mHasanatTextView.setText(NumberFormat.getIntegerInstance().format(mFriend.getPoints().getHasanat()));
            // The float cast avoids integer division: 3 of 8 challenges gives 0.375 * 100 = 37.5,
            // truncated to 37. A total of zero with zero completed gives NaN, which casts to 0.
            int challengeProgress = (int) ((mFriend.getChallengeProgress().getCompletedChallenges() / (float) mFriend.getChallengeProgress().getTotalChallenges()) * 100);
            mChallengeProgressBar.setProgress(challengeProgress);
            mChallengeProgressTextView.setText(challengeProgress+"%");
            mCompletedChallengesTextView.setText(mFriend.getChallengeProgress().getCompletedChallenges()+"/"+ mFriend.getChallengeProgress().getTotalChallenges() + " challenges completed");
        } else {
            finish();
            // Returning skips the listener and the surah task, whose onPostExecute calls
            // mFriend.getProgress() and would fail on null.
            return;
        }
        mBackButton.setOnClickListener(this);
        new LoadAndShowSurahProgress().execute();
        setFonts();
    }

    /**
     * Applies the English typefaces by weight. tv_title, tv_hasnat_title and the surah and
     * memorize headers are looked up here because no fields hold them.
     */
    private void setFonts() {
        ((TextView)findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(this));
        mFriendNameTextView.setTypeface(FontUtils.getEnglishFont500(this));
        mHasanatTextView.setTypeface(FontUtils.getEnglishSans300Font(this));
        ((TextView)findViewById(R.id.tv_hasnat_title)).setTypeface(FontUtils.getEnglishSans300Font(this));
        mChallengeProgressTextView.setTypeface(FontUtils.getEnglishFont500(this));
        mCompletedChallengesTextView.setTypeface(FontUtils.getEnglishSans300Font(this));
        ((TextView)findViewById(R.id.tv_challenges_completed)).setTypeface(FontUtils.getEnglishSans300Font(this));
        ((TextView)findViewById(R.id.tv_surah_title)).setTypeface(FontUtils.getEnglishSans700Font(this));
        ((TextView)findViewById(R.id.tv_memorize_title)).setTypeface(FontUtils.getEnglishSans700Font(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.ll_back_menu:
                finish();
                break;
        }
    }

    /**
     * As an inner class it reaches the activity's fields, and its context through
     * FriendProgressActivity.this.
     */
    public class LoadAndShowSurahProgress extends AsyncTask<Void,Void,ArrayList<SurahBO>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SurahBO> doInBackground(Void... params) {
            ArrayList<SurahBO> result;
            // Runs off the UI thread. Any exception from getSurahList is printed and turned into a
            // null list instead of crashing the task.
            try {
                result = QADataSource.getSurahList(FriendProgressActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<SurahBO> result) {
            super.onPostExecute(result);
            // Runs on the UI thread. A null result from a failed load is still passed to the
            // adapter, paired with the friend's progress.
            mAdapter = new FriendSurahProgressAdapter(result, mFriend.getProgress());
            mSurahProgressList.setAdapter(mAdapter);
        }
    }
}
