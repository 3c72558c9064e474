/*
 * Offers a guided memorization plan for the surah number passed in the extras. It shows the
 * surah's name, ayah count and guided-lesson title, plus a points figure of ten times the surah's
 * character count. Next only proceeds after the plan option (container or tick) has been tapped,
 * and then opens QAGuidedPlanSelectionActivity. Skip opens the Quran page through
 * QAOnboardingManager unless the caller was already in the Quran view. Both paths record the
 * memorization-dialog preference for the surah and close this screen.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.bo.GuidedLesson;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAGuidedMemorizationActivity extends AppCompatActivity implements View.OnClickListener {
    private View mBackButton;
    private Context mContext;
    private Button guidedPlan, noGuidedPlan;
    /**
     * Stays 0 when the intent has no extras.
     */
    private int surahNum;
    private SurahBO item;
    /**
     * Set only by enableGuidedLessonPlan; nothing resets it, so once chosen the plan stays
     * selected.
     */
    private boolean isGuidedLessonClick = false;
    private boolean isAlreadyinQuranView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_07);
        // An exception anywhere here skips the rest of the block, including any listener not yet
        // attached, but setFonts below still runs.
        try {
            mContext = this;
            if (getIntent().getExtras() != null) {
                surahNum = getIntent().getExtras().getInt("surahNum");
                isAlreadyinQuranView = getIntent().getExtras().getBoolean("isAlreadyinQuranView");
            }
            guidedPlan = (Button) findViewById(R.id.btn_next);
            guidedPlan.setOnClickListener(this);

            noGuidedPlan = (Button) findViewById(R.id.btn_skip);
            noGuidedPlan.setOnClickListener(this);

            mBackButton = findViewById(R.id.ll_back_menu);
            mBackButton.setOnClickListener(this);

            findViewById(R.id.ll_guided_plan_container).setOnClickListener(this);
            findViewById(R.id.ic_guided_plan_tick).setOnClickListener(this);

            item = QADataSource.getSurahInfo(mContext, surahNum);

            TextView surahNameTv = (TextView) findViewById(R.id.guided_dialog_surah_name);
            surahNameTv.setText(item.getSurahName());

            TextView surahTotalAyah = (TextView) findViewById(R.id.guided_dialog_total_ayah);
            surahTotalAyah.setText("(" + item.getAyahCount() + " Ayahs)");

            TextView surahNameTrans = (TextView) findViewById(R.id.guided_dialog_surah_name_translation);
            GuidedLesson guidedLesson = QAGuidedLessonsManager.getInstance().getGuidedLesson(surahNum);
            surahNameTrans.setText(guidedLesson != null ? guidedLesson.getTitle() : "");

            TextView hasantTv = (TextView) findViewById(R.id.guided_dialog_hasanat_avail);

            // Characters from ayah 1 through the last ayah, times 10. For example, 1,234
            // characters gives 12,340, printed with the default locale's grouping as "12,340
            // hasanah!".
            int hasnatPoints = QADataSource.getCharacterCount(mContext, surahNum, 1, item.getAyahCount()) * 10;

            hasantTv.setText(NumberFormat.getIntegerInstance().format(hasnatPoints) + " hasanah!");

        } catch (Exception e) {
            e.printStackTrace();
        }

        setFonts();
    }

    void setFonts() {
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.guided_dialog_surah_name)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        ((TextView) findViewById(R.id.guided_dialog_total_ayah)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        ((TextView) findViewById(R.id.tv_guided_plan_text)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        ((TextView) findViewById(R.id.guided_dialog_surah_name_translation)).setTypeface(FontUtils.getEnglishSans300Font(mContext));
        ((TextView) findViewById(R.id.guided_dialog_hasanat_avail)).setTypeface(FontUtils.getEnglishSans300Font(mContext));

        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_skip)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        // A new preferences manager is created on each click.
        QAPrefrencesManager sp = new QAPrefrencesManager(mContext);
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
            case R.id.btn_next:
                if (isGuidedLessonClick) {
                    Intent guidedMemoIntent = new Intent(QAGuidedMemorizationActivity.this, QAGuidedPlanSelectionActivity.class);
                    Bundle args = new Bundle();
                    // Passes the surah number read from the loaded SurahBO, with the Quran-view
                    // flag, so the next screen can apply the same skip rule.
                    args.putInt("surahNum", item.getSurah());
                    args.putBoolean("isAlreadyinQuranView", isAlreadyinQuranView);
                    guidedMemoIntent.putExtras(args);
                    startActivity(guidedMemoIntent);
                    // Saved after the next activity is started but before this one finishes.
                    sp.setMemorizationDialogPrefrence(surahNum);
                    finish();
                } else {
                    CommonUtils.showSnackBar(v, "Select Option First!", R.color.snackbar_red);
                }
                break;
            case R.id.btn_skip:
                // When already in the Quran view, skip just records the preference and closes,
                // returning to that view.
                if (!isAlreadyinQuranView) {
                    QAOnboardingManager.getInstance(mContext).setSurah(surahNum);
                    QAOnboardingManager.getInstance(mContext).startQuranPageActivity();
                }
                sp.setMemorizationDialogPrefrence(surahNum);
                finish();
                break;
            case R.id.ll_guided_plan_container:
            case R.id.ic_guided_plan_tick:
                enableGuidedLessonPlan();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Marks the plan as chosen and restyles the container border, the label colour and the tick so
     * the selection is visible.
     */
    private void enableGuidedLessonPlan() {
        isGuidedLessonClick = true;
        (findViewById(R.id.plan_container_2)).setBackgroundResource(R.drawable.button_primary_border);
        ((TextView) findViewById(R.id.tv_guided_plan_text)).setTextColor(getResources().getColor(R.color.app_common_color));
        findViewById(R.id.ic_guided_plan_tick).setBackgroundResource(R.drawable.tick_enabled);
    }
}
