/*
 * Walks the user through onboarding screens, recording finished steps as bit flags in one integer.
 * startOnboardingBeforeSurah starts the first unfinished screen in a fixed order and finishes the
 * current Activity, going to the main screen once every checked step is done. Progress is read
 * from the "onboarding" preference, or from the current user's state when that preference is 0 or
 * -1, and markDone writes the combined value to both places.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import qa.zalmetia.com.zalmetia.activities.QAAppUsageActivity;
import qa.zalmetia.com.zalmetia.activities.QABeginActivity;
import qa.zalmetia.com.zalmetia.activities.QAConfirmationActivity;
import qa.zalmetia.com.zalmetia.activities.QAHasnahActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QAQuranDesignSelectionActivity;
import qa.zalmetia.com.zalmetia.activities.QAQuranScriptSelectionActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAOnboardingManager {
    String TAG = "QAOnboardingManager";
    private Context mContext;
    private static QAOnboardingManager obj = null;
    private int surah;
    public QAOnboardingManager(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * Each call replaces the held Context, so the latest caller's Context is the one later methods
     * start screens from and cast to Activity to finish.
     */
    public static QAOnboardingManager getInstance(Context mContext) {
        if (obj == null)
            obj = new QAOnboardingManager(mContext);
        else
            obj.mContext = mContext;
        return obj;
    }

    /**
     * Every branch but the last casts mContext to Activity, so it must be one. CHOOSE_SURAH_LIST
     * is not among the checked steps and does not hold back the main screen.
     */
    public void startOnboardingBeforeSurah() {

        if (!isDone(QAOnboardingManager.QAOnboardingState.USER_DETAIL_CONFIRMATION )) {
            Intent confirmationIntent = new Intent(mContext, QAConfirmationActivity.class);
            mContext.startActivity(confirmationIntent);
            ((Activity) mContext).finish();
        }
        else if (!isDone(QAOnboardingManager.QAOnboardingState.GOAL)){
            Intent goalIntent = new Intent(mContext, QAAppUsageActivity.class);
            mContext.startActivity(goalIntent);
            ((Activity) mContext).finish();
        }
        else if (!isDone(QAOnboardingManager.QAOnboardingState.QURAN_DESIGN_VIEW)){
            Intent quranDesignSelectionIntent = new Intent(mContext, QAQuranDesignSelectionActivity.class);
            mContext.startActivity(quranDesignSelectionIntent);
            ((Activity) mContext).finish();
        }
        else if (!isDone(QAOnboardingManager.QAOnboardingState.QURAN_SCRIPT_VIEW)){
            Intent quranScriptSelectionIntent = new Intent(mContext, QAQuranScriptSelectionActivity.class);
            mContext.startActivity(quranScriptSelectionIntent);
            ((Activity) mContext).finish();
        }

        else if (!isDone(QAOnboardingManager.QAOnboardingState.QC_BEGIN_VIEW)) {
            Intent beginIntent = new Intent(mContext, QABeginActivity.class);
            mContext.startActivity(beginIntent);
            ((Activity) mContext).finish();
        }

        else if (!isDone(QAOnboardingManager.QAOnboardingState.QA_HASANAH_VIEW)) {
            Intent hasanahIntent = new Intent(mContext, QAHasnahActivity.class);
            mContext.startActivity(hasanahIntent);
            ((Activity) mContext).finish();
        }
        else{
            Intent mainIntent = new Intent(mContext, QAMainActivity.class);
            // NEW_TASK with CLEAR_TASK removes the task's existing activities, so the current
            // Activity needs no explicit finish here.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(mainIntent);
        }
    }

    public static class QAOnboardingState {
        /**
         * Each step is its own power of two so steps combine with bitwise OR; NONE, 0, means no
         * step done.
         */
        public static int NONE = 0;
        public static int USER_DETAIL_CONFIRMATION = 1;
        public static int GOAL = 2;
        public static int CHOOSE_SURAH_LIST = 4;
        public static int QURAN_DESIGN_VIEW=8;
        public static int QURAN_SCRIPT_VIEW=16;
        public static int QC_BEGIN_VIEW=32;
        public static int QA_HASANAH_VIEW=64;

    }
    public static class QAOnBoardingGoalState {
        public static final String READ = "read";
        public static final String MEMORIZE = "memorize";
    }

    public void setSurah(int surah) {
        this.surah = surah;
    }

    /**
     * Uses the surah from setSurah, 0 if never set; design value 2 picks the line view, and a
     * "read" mode setting picks read mode, otherwise memorize mode.
     */
    public void startQuranPageActivity(){
        Intent intent = new Intent(mContext, QuranViewActivity.class);
        if (2 == QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_design()) {
            intent.putExtra("quran-view", "line-view");
        } else {
            intent.putExtra("quran-view", "page-view");
        }

        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
        } else {
            intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
        }

        intent.putExtra("SURAH_NUMBER", surah);
        ((Activity)mContext).finish();
        mContext.startActivity(intent);
    }

    public int getOnboardingValue(){
        // A preference of 0 or -1 counts as unset, and the value then comes from the current
        // user's state, which needs a current user.
        return ((QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") != -1) &&
                        QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") != 0)?
                        QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") :
                        QAUserManager.getInstance().getCurrentUser().getCurrentState().getOnboarded().intValue();
    }
    public Boolean isDone(int onboarding){
        // A step is done when OR-ing its bit changes nothing: with progress 11 (1|2|8), GOAL 2
        // gives 11 and is done, while CHOOSE_SURAH_LIST 4 gives 15 and is not.
        int screenStatus = getOnboardingValue() | onboarding;
        return (screenStatus == getOnboardingValue());
    }

    public void markDone(int onboarding){
        // Builds on the same source getOnboardingValue reads; e.g. preference 0 and user state 3,
        // marking QURAN_DESIGN_VIEW 8 gives 11. Marking a step twice leaves the value unchanged.
        int onBoardingValue = 0;
        if ((QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") != -1)
                && (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") != 0)){
            onBoardingValue = (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("onboarding") | onboarding);
        }
        else{
            onBoardingValue = QAUserManager.getInstance().getCurrentUser().getCurrentState().getOnboarded().intValue() | onboarding;
        }
        // Writing both the preference and the user state keeps later reads in agreement whichever
        // source they use.
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("onboarding",onBoardingValue);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setOnboarded(onBoardingValue);
    }
}
