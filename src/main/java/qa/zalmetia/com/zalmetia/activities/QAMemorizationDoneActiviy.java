/*
 * Shows the summary after a memorization or reading session. It displays the points, ayah range,
 * surah name, ayah count, elapsed time and date, plus a lock panel when the subscription is
 * expired. The caller must call setActivityParameter before starting this activity, because
 * onCreate reads the static session object at once. The proceed view, back-menu view and system
 * back all go through memorizeDoneCallback, which works out the rating flag and in memorize mode
 * reports to the static callback. Share sends a screenshot with a store link and logs an analytics
 * event.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.callbacks.ClickYesNoCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAMemorizationDoneActiviy extends AppCompatActivity implements View.OnClickListener {
    public View yes;
    public View no;
    public View share;
    public Context context;
    public Dialog d;
    String s;
    /**
     * Static and shared across instances. It is replaced on each setActivityParameter call and
     * must not be null when a purchase or proceed click is handled.
     */
    public static ClickYesNoCallBack mClickYesNoCallBack;
    /**
     * Must be set before onCreate, because setBasicContents writes its end time and reads all its
     * fields.
     */
    public static MemorizationBO mMemorizationBO;
    /**
     * Advanced only for non-reading sessions and kept modulo 3. Sessions 1, 2 and 3 give 0, 1 and
     * 2, and memorizeDoneCallback checks for 2.
     */
    public static int MemorizedCount = -1;
    /**
     * Set to true only in memorizeDoneCallback, and it stays true for the rest of this instance.
     */
    boolean show = false;

    public static void setActivityParameter(MemorizationBO memorizationBO, ClickYesNoCallBack clickYesNoCallBack) {
        mMemorizationBO = memorizationBO;
        mClickYesNoCallBack = clickYesNoCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorize_done_layout);
        context = QAMemorizationDoneActiviy.this;
        yes = findViewById(R.id.btn_proceed_memorize);
        no = findViewById(R.id.ll_back_menu);
        share = findViewById(R.id.tv_share);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        share.setOnClickListener(this);
        findViewById(R.id.btn_purchase).setOnClickListener(this);
        setBasicContents();
        setFonts();
    }

    void setBasicContents() {
        // Current time in epoch seconds is stored as the end time. splitToComponentTimes subtracts
        // the start time, so the start time must also be in seconds.
        long startTime = System.currentTimeMillis() / 1000;
        mMemorizationBO.setEndTime(startTime);
        // Groups thousands. For example, 12345 points are shown as "12,345 HASANAH".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(mMemorizationBO.getHasnatPoints());
        ((TextView) findViewById(R.id.tv_total_hasnat)).setText(yourFormattedString + " HASANAH");
        ((TextView) findViewById(R.id.tv_aya_range)).setText(mMemorizationBO.getStartAayah() + " to " + mMemorizationBO.getEndAayah());
        ((TextView) findViewById(R.id.tv_total_time)).setText("" + splitToComponentTimes());
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        ((TextView) findViewById(R.id.tv_date)).setText("" + currentDateTimeString);

        // Reading mode 1 renames the title and hides the time views. Any other mode logs a
        // lesson-memorized event with the elapsed time, passes TOTAL_LESSONS_MEMORIZED with 1 to
        // the profile, and advances the rate counter.
        if (mMemorizationBO.getReadingMode() == 1) {
            ((TextView) findViewById(R.id.tv_surah_name_title)).setText("You've read");
            ((TextView) findViewById(R.id.tv_total_time)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_time_taken_title)).setVisibility(View.GONE);
        } else {
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            QAUserManager.getInstance().updateCleverTapUserProfile();
            prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_MEMORIZED_TIME_SPENT, splitToComponentTimes());
            QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_MEMORIZED, 1);
            QAUserManager.getInstance().getCleverTapObj(getApplicationContext()).event.push(QAConstants.CleverTap.Events.LESSON_MEMORIZED, prodViewedAction);
            QAMemorizationDoneActiviy.MemorizedCount += 1;
            QAMemorizationDoneActiviy.MemorizedCount = QAMemorizationDoneActiviy.MemorizedCount % 3;
        }
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            findViewById(R.id.ll_lock_panel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_lock_panel).setVisibility(View.GONE);
        }


        // Surah keys are built by prefixing the surah number. For example, surah 2 looks up
        // "SURAH_NUMBER2".
        if (QADataSource.surahNameHashMap != null) {
            String value = QADataSource.surahNameHashMap.get("SURAH_NUMBER" + mMemorizationBO.getSurah());
            ((TextView) findViewById(R.id.tv_surah_name)).setText(value);
        }
        if (QADataSource.surahMaxAyahCountList != null) {
            String key = QADataSource.SURAH_MAX_COUNT + mMemorizationBO.getSurah();
            // The stored Integer is unboxed to int, so a key must exist for this surah.
            int maxAyaCount = QADataSource.surahMaxAyahCountList.get(key);
            ((TextView) findViewById(R.id.tv_total_ayas)).setText(maxAyaCount + " ayahs");
        }
    }
    /**
     * Splits the elapsed seconds into parts. For example, 3725 gives 1 hour, a remainder of 125, 2
     * minutes and 5 seconds, which reads "1 Hrs 2 Min 5 Sec". Under an hour, the hours are
     * dropped, so 125 reads "2 Min 5 Sec".
     */
    public String splitToComponentTimes() {
        BigDecimal biggy = BigDecimal.valueOf(mMemorizationBO.getEndTime() - mMemorizationBO.getStartTime());
        long longVal = biggy.longValue();
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        String daysString = "";
        if (hours > 0) {
            daysString = hours + " Hrs " + mins + " Min " + secs + " Sec";
        } else {
            daysString = mins + " Min " + secs + " Sec";
        }
        return daysString;
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_hasnat_title)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_total_hasnat)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_surah_name_title)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_ayas_title)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_total_ayas_title)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_time_taken_title)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_date)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_share)).setTypeface(FontUtils.getEnglishSans500Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_mashallah)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_surah_name)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_aya_range)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_total_time)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_total_ayas)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_proceed_memorize)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_purchase)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back-menu view and the proceed button share one exit path.
            case R.id.ll_back_menu:
            case R.id.btn_proceed_memorize:
                memorizeDoneCallback();
                break;
            case R.id.btn_purchase:
                // The purchase flow is left to the caller's callback.
                mClickYesNoCallBack.OnPurchaseClick();
                break;
            case R.id.tv_share:
                try {
                    // The text uses the app hashtag string and this package's store link. The
                    // image is a snapshot of the rl_main view. Any exception shows a toast instead
                    // of sharing.
                    String SHARE_LINK = "Alhumdulillah, " + context.getString(R.string.app_hashtag) + " has really motivated and supported me to quickly achieve my Quran memorization goals! It\u2019s the most easy, fun and social way to memorize the Quran. You can try it too, just download here \n(https://play.google.com/store/apps/details?id=" + context.getPackageName() + ")";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    String shareBody = "Just sharing something that helped me :)";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_LINK);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.savebitmap(findViewById(R.id.rl_main)));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    // The "memorize" setting selects the memorization-congrats mode, and any other
                    // setting selects reading-congrats.
                    if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize")){
                        prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_MEMORIZATION_CONGRATS);
                    } else {
                        prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_READING_CONGRATS);
                    }
                    QAUserManager.getInstance().getCleverTapObj(context).event.push(QAConstants.CleverTap.Events.SHARED, prodViewedAction);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to share", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Reading mode 1 never sets the rate flag. In other modes the flag is set when MemorizedCount
     * is 2, the APP_RATE preference is false and the "nothanks_memorization" count is under 3.
     * That is every third memorized session.
     */
    private void memorizeDoneCallback() {

        String logpropertyMsg = "";
        if (mMemorizationBO.getReadingMode() == 1) {
            logpropertyMsg = "HasanatPoints_Mode_Reading";
        } else {
            logpropertyMsg = "HasanatPoints_Mode_Memorization";
            if (QAMemorizationDoneActiviy.MemorizedCount == 2 && !QAPrefrencesManager.getInstance(context).getSharedPreferenceWithoutEmail("APP_RATE") && QAPrefrencesManager.getInstance(context).getSharedPreferenceInt("nothanks_memorization") < 3) {
                show = true;
            }
        }

        try {
            JSONObject obje = new JSONObject();
            obje.put(logpropertyMsg, mMemorizationBO.getHasnatPoints());
        } catch (Exception e) {

        }
        // In "read" mode the activity closes without calling the callback. Otherwise the callback
        // receives the rate flag before the activity finishes.
        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            finish();
        } else {
            mClickYesNoCallBack.OnClickYes(show);
            finish();
        }
    }

    /**
     * System back takes the same exit path as the proceed button, so the callback still runs.
     */
    @Override
    public void onBackPressed() {
        memorizeDoneCallback();
    }
}
