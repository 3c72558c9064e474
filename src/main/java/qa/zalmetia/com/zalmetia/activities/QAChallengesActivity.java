/*
 * Shows the challenges list as a fragment and routes each tapped surah to the right reading or
 * memorization screen. onCreate sets up the title font and the back button, then creates a single
 * ChallengesFragment that reports taps back through onChallengeItemClick. A tap goes to
 * onListFragmentInteraction, which checks subscription state, the Quran mode setting, saved
 * lessons and downloaded files before choosing a dialog, the guided memorization screen or
 * QuranViewActivity. Results from those screens come back in onActivityResult, which can show a
 * rate dialog, pass photo results to the fragment, and always hand the result to
 * SubscriptionDialog.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.ChallaengeItemAdapter;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionLockerDialog;
import qa.zalmetia.com.zalmetia.dialog.TrialExpiredDialog;
import qa.zalmetia.com.zalmetia.fragments.ChallengesFragment;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAChallengesActivity extends AppCompatActivity implements ChallaengeItemAdapter.ChallengeItemInteractionListener, TrialExpiredDialog.TrialExpireDialogCallback, View.OnClickListener, SubscriptionLockerDialog.ShowSubsDialogInterface {

    private View mBackButton;
    private ChallengesFragment mChallengesFragment;
    private Context mContext;
    /**
     * Static, so the count survives across instances of this activity for as long as the process
     * lives; it starts at -1 so the first visit counts as 0.
     */
    public static int ChallengetapCount = -1;
    private TrialExpiredDialog mTrialExpiredDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenges);
        mContext = this;

        mBackButton = findViewById(R.id.ll_back_menu);
        mBackButton.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontUtils.getEnglishFont(mContext));

        // Built once here so onResume can show the same dialog again on every return while the
        // subscription stays expired.
        mTrialExpiredDialog = new TrialExpiredDialog(this, this);
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            mTrialExpiredDialog.show();
        }
        // Offer the rate dialog on every fourth visit
        ChallengetapCount ++;
        // The modulo keeps the count in 0..3: the first onCreate gives 0, the fourth gives 3, and
        // the fifth wraps back to 0.
        ChallengetapCount = ChallengetapCount % 4;
        if (ChallengetapCount == 3){
            // The prompt is skipped once the APP_RATE flag is set, or after three or more declines
            // counted under nothing_challenges.
            if (!QAPrefrencesManager.getInstance(this).getSharedPreferenceWithoutEmail("APP_RATE")){
                if (QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceInt("nothanks_challenges") < 3 ) {
                    RateUsDialog rateUsDialog = new RateUsDialog(this, 1, 6);
                    rateUsDialog.show();
                }
            }
        }
        // The listener must be set before the fragment is attached, because taps in the list call
        // back into this activity.
        mChallengesFragment = new ChallengesFragment();
        mChallengesFragment.setItemInteractionListener(this);
        updateFragment();
    }

    public void updateFragment() {
        // Uses replace rather than add, so calling this again swaps in the same fragment instead
        // of stacking a second copy in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.challenges_container, mChallengesFragment).addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public void onChallengeItemClick(SurahBO surahItem) {
        onListFragmentInteraction(surahItem);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
            default:

        }

    }
 @Override
    public void onBackPressed() {
        // Finishes directly instead of popping the fragment back stack, so one press always leaves
        // this screen.
        finish();
    }
    public void onListFragmentInteraction(SurahBO item) {
        // With an expired subscription, memorize mode is locked behind the locker dialog, whose
        // showSubsDialog callback opens the subscription dialog. Read mode still goes on to open
        // the surah.
        if (QAUserManager.getInstance().isSubscriptionExpired() && QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
            SubscriptionLockerDialog sd = new SubscriptionLockerDialog(this, this, false);
            sd.show();
        } else {
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            QAUserManager.getInstance().updateCleverTapUserProfile();
            prodViewedAction.put(QAConstants.CleverTap.Events.SURAH_OPENED_PROPERTY, item.getSurah());
            prodViewedAction.put(QAConstants.CleverTap.Events.SURAH_OPENED_LOCATION, QAConstants.CleverTap.Events.SURAH_OPENED_CHALLENGES);
            QAUserManager.getInstance().getCleverTapObj(QAChallengesActivity.this).event.push(QAConstants.CleverTap.Events.SURAH_OPENED_MODE,prodViewedAction);

            // If the selected translation database is not on disk under files/QuranTranslation,
            // the selection falls back to the default translator and that choice is saved, so
            // later screens never look for a missing file.
            String translatedFileName = QADataSource.getReciterDBName(QAPrefrencesManager.selectedTranslator);
            File translaterdownloadedFile = new File(getApplicationContext().getFilesDir().getPath() + "/QuranTranslation/" + translatedFileName + ".db");
            if (!translaterdownloadedFile.exists()) {
                QAPrefrencesManager.selectedTranslator = "Yusuf Ali";
                QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
            }
            try {
                int quranType = QAPrefrencesManager.getInstance(mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
                // A null result means this surah has no unfinished memorization record for the
                // user's Quran type. Any pending lesson is then turned into a memorization record
                // before the surah opens.
                if (QADataSource.getUnCompletedMemorizationRecord(mContext, quranType, item.getSurah()) == null) {
                    UserLesson lesson = QADataSource.getInCompletedLesson(getApplicationContext(), item.getSurah());
                    if (lesson != null) {
                        if (!QAUserManager.getInstance().isSubscriptionExpired() && !QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
                            Toast.makeText(mContext, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
                        }
                        mapNextLessonToMemorization(lesson, quranType);
                    }


                    QAPrefrencesManager prefrencesManager = new QAPrefrencesManager(getApplicationContext());
                    // The per-surah flag decides the path. When it is unset, a subscriber in
                    // memorize mode whose Quran assets are present gets guided memorization; in
                    // every other case the surah opens in the Quran view.
                    if (!prefrencesManager.getSharedPreferenceBoolean("surah_number_" + item.getSurah())) {
                        if (QAUserManager.getInstance().isSubscriptionExpired()) {
                            startQuranPageActivity(item);
                        }else {
                            if (QuranTypeHelper.getInstance(this).quranAssetsExist(QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_type())) {
                            if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
                                Intent guidedMemoIntent = new Intent(this, QAGuidedMemorizationActivity.class);
                                Bundle args = new Bundle();
                                args.putInt("surahNum", item.getSurah());
                                guidedMemoIntent.putExtras(args);
                                // NEW_TASK is set even though the start comes from an activity
                                // context.
                                guidedMemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(guidedMemoIntent);
                            }else {
                                startQuranPageActivity(item);
                            }
                        }else{
                            startQuranPageActivity(item);
                        }
                        }
                    } else {
                        startQuranPageActivity(item);
                    }
                } else {
                    if (!QAUserManager.getInstance().isSubscriptionExpired()) {
                        Toast.makeText(mContext, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
                    }
                    startQuranPageActivity(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void mapNextLessonToMemorization(UserLesson lesson, int type) {
        QADataSource.mapNextLessonToMemorization(getApplicationContext(), lesson, type);
    }

    /**
     * Quran design 2 selects the line view and any other value the page view. Read mode maps to
     * the read option, and every other mode to the memorization option.
     */
    private void startQuranPageActivity(SurahBO item) {
        Intent intent = new Intent(this, QuranViewActivity.class);
        if (2 == QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_design())
            intent.putExtra("quran-view", "line-view");
        else
            intent.putExtra("quran-view", "page-view");

        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
        } else {
            intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
        }
        intent.putExtra("SURAH_NUMBER", item.getSurah());
        // The literal 05 is octal, but it equals 5, which is the value onActivityResult compares
        // against.
        startActivityForResult(intent, 05);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Quran view can ask for the rate dialog through the show_rate_dialog extra. If the
        // result carries no extras, the lookup throws and the exception is swallowed.
        if (requestCode == 05 && data != null) {
            try {
                boolean showDialog = data.getExtras().getBoolean("show_rate_dialog");
                if (showDialog) {
                    RateUsDialog rateUsDialog = new RateUsDialog(mContext, 0, 6);
                    rateUsDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG || requestCode == QAConstants.CHOOSE_FROM_GALLERY_REQUEST_TAG) && resultCode == Activity.RESULT_OK) {
            // Camera and gallery results are passed on only when they succeed, because the
            // fragment handles those images itself.
            mChallengesFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every result, whatever the branches above did, so the subscription flow sees
        // its own request codes.
        SubscriptionDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        try {
            // Checked on every resume, so a user who returns while expired sees the trial dialog
            // again.
            if (QAUserManager.getInstance().isSubscriptionExpired()) {
                mTrialExpiredDialog.show();
            }
        } catch (Exception e) {
            Debug.LogMessage(e.getMessage());
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The flag is static on the fragment class, so setting it here affects whichever fragment
        // instance loads next.
        ChallengesFragment.isFirstTimeFragmentLoaded = true;
        super.onPause();
    }

    @Override
    public void onTrialDialogClose() {
        // Opens the main screen without finishing this one, so this screen stays in the back
        // stack.
        startActivity(new Intent(this, QAMainActivity.class));
    }

    @Override
    public void changeQuranMode() {

    }

    @Override
    public void showSubsDialog() {
        SubscriptionDialog sd = new SubscriptionDialog(this);
        sd.show();
    }


}
