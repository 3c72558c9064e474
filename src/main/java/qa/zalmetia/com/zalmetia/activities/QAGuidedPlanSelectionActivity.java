/*
 * Lets the user pick a day-count plan for one surah and turns that choice into daily memorization
 * lessons saved to the database. On creation a background task loads the surah's guided lesson,
 * and its day options become tappable blocks built in code inside plans_container. Tapping a block
 * records selectedDays and its level text, and highlights only that block. The next button then
 * runs CreateLessonsTask, which splits the surah's ayah count into alternating ceiling and floor
 * sized lessons, using either marker offsets parsed from the surah text or line-by-line indices
 * depending on the stored Quran design. The first lesson is also saved as a memorization session
 * and marked completed before the whole list is stored; back and skip leave without creating
 * anything.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.GuidedLesson;
import qa.zalmetia.com.zalmetia.bo.LessonDayOption;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAGuidedPlanSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate before the fetch task starts; both background tasks and the
     * Quran page launch read it.
     */
    public Context context;
    public View createLessonsBtn;
    public View mBackButton;
    public View mSkipBtn;
    /**
     * Read from the "surahNum" extra; it stays 0 when the intent has no extras, and that 0 is
     * still passed to the fetch task and to the lesson builders.
     */
    public int surahNum;
    /**
     * selectedDays is written only by selectPlan and ayahCount only by populateDayOptions;
     * CreateLessonsTask builds nothing unless both are above zero.
     */
    public int selectedDays, ayahCount;
    /**
     * Holds the level text of the last tapped plan block; the shown code only sends it as an
     * analytics event property.
     */
    String planType = "";
    /**
     * isPlanSelection turns true on the first tap of any real plan block and is never reset, and
     * it gates the next button; isAlreadyinQuranView comes from the intent and decides whether
     * leaving also opens the Quran page screen.
     */
    boolean isPlanSelection = false, isAlreadyinQuranView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_06);
        context = this;

        // Without extras, surahNum stays 0 and isAlreadyinQuranView stays false.
        if (getIntent().getExtras() != null) {
            surahNum = getIntent().getExtras().getInt("surahNum");
            isAlreadyinQuranView = getIntent().getExtras().getBoolean("isAlreadyinQuranView");
        }
        // Fetch the guided lesson info in the background
        FetchLessonDaysOptionAsynTask task = new FetchLessonDaysOptionAsynTask();
        // Started before the views are looked up. onPostExecute is posted to the main thread, so
        // it cannot run until onCreate has returned and plans_container exists.
        task.execute(surahNum);

        createLessonsBtn = findViewById(R.id.btn_next);
        createLessonsBtn.setOnClickListener(this);

        mSkipBtn = findViewById(R.id.btn_skip);
        mSkipBtn.setOnClickListener(this);

        mBackButton = findViewById(R.id.ll_back_menu);
        mBackButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_recommend_lesson_1)).setTypeface(FontUtils.getEnglishFont500(context));
        ((TextView) findViewById(R.id.tv_recommend_lesson_2)).setTypeface(FontUtils.getEnglishFont500(context));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(context));
        ((Button) findViewById(R.id.btn_skip)).setTypeface(FontUtils.getEnglishFont500(context));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-menu button: it reopens the guided memorization screen for the same
        // surah with FLAG_ACTIVITY_NEW_TASK and finishes this one, so no plan is saved.
        Intent guidedMemoIntent = new Intent(QAGuidedPlanSelectionActivity.this, QAGuidedMemorizationActivity.class);
        Bundle surahBundle = new Bundle();
        surahBundle.putInt("surahNum", surahNum);
        guidedMemoIntent.putExtras(surahBundle);
        guidedMemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(guidedMemoIntent);
        finish();
    }

    @Override
    public void onClick(View v){
        switch(v.getId()) {
            case R.id.ll_back_menu:
                Intent guidedMemoIntent = new Intent(QAGuidedPlanSelectionActivity.this, QAGuidedMemorizationActivity.class);
                Bundle surahBundle = new Bundle();
                surahBundle.putInt("surahNum", surahNum);
                guidedMemoIntent.putExtras(surahBundle);
                guidedMemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(guidedMemoIntent);
                finish();
                break;
            case R.id.btn_next:
                // isPlanSelection is set only by tapping a real plan block; without it a snackbar
                // asks for a plan and nothing is created.
                if (isPlanSelection) {
                    // The profile counter update sits in its own try, so an analytics failure
                    // still lets lesson creation start.
                    try {
                        QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_GUIDED_LESSON_STARTED, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CreateLessonsTask task = new CreateLessonsTask();
                    task.execute();
                } else {
                    CommonUtils.showSnackBar(v, "Select Plan First!", R.color.red);
                }
                break;
            case R.id.btn_skip:
                // Skip saves nothing. When the Quran view is not already open underneath, it is
                // started for this surah before finishing.
                if(!isAlreadyinQuranView) {
                    QAOnboardingManager.getInstance(context).setSurah(surahNum);
                    QAOnboardingManager.getInstance(context).startQuranPageActivity();
                }
                finish();
                break;
        }
    }

    /**
     * Returns the per-day share rounded up; for example, 7 ayah over 3 days is ceil(2.33) = 3. It
     * returns 0 for zero or negative inputs and when there are fewer ayah than days, for example 2
     * ayah over 5 days.
     */
    private int calculateDailyAyah(float days, float totalAyah) {
        if (days > 0 && totalAyah > 0 && totalAyah >= days) {
            return (int) Math.ceil(totalAyah / days);
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds the plan blocks: one per day option of the lesson, or a single no-plan block when
     * the lesson is null or has no options.
     */
    public void populateDayOptions(Context context, GuidedLesson lesson) {
        LinearLayout plansContainer = (LinearLayout) findViewById(R.id.plans_container);
        // Clearing first keeps repeated calls from stacking blocks.
        plansContainer.removeAllViewsInLayout();

        if (lesson != null && lesson.getDaysOption().size() > 0) {
            for (int i = 0; i < lesson.getDaysOption().size(); i++) {
                RelativeLayout plan;
                try {
                    // The surah info is reread for every option. If reading it or building a block
                    // throws, only that option's block is left out.
                    SurahBO surah = QADataSource.getSurahInfo(context, lesson.getSurah());
                    // The ayah count stored here is the one CreateLessonsTask later splits, so
                    // lessons cannot be built until at least one option has been processed.
                    ayahCount = surah.getAyahCount();
                    // This value is only shown as the ayah-per-day line; the stored lessons use
                    // their own ceiling and floor split.
                    int dailyAyah = calculateDailyAyah(((LessonDayOption) lesson.getDaysOption().get(i)).getDays(), surah.getAyahCount());
                    plan = createPlanBlock(((LessonDayOption) lesson.getDaysOption().get(i)).getDays(), dailyAyah, ((LessonDayOption) lesson.getDaysOption().get(i)).getLevel());
                    plansContainer.addView(plan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The placeholder gets no click listener, so it can never set isPlanSelection.
            RelativeLayout plan = createPlanBlock();
            plansContainer.addView(plan);
        }
    }

    private RelativeLayout createPlanBlock() {
        return createPlanBlock(null, 0, "");
    }

    private RelativeLayout createPlanBlock(Integer days, int perDayAyah, String level) {
        // Device density converts dp to pixels with rounding; for example, 15 dp at density 2.0 is
        // 15 × 2.0 + 0.5 = 30.5, cast to 30 px.
        final float scale = this.getResources().getDisplayMetrics().density;
        /** Plan Block starts here **/
        RelativeLayout plan = new RelativeLayout(this);
        LinearLayout.LayoutParams planParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each block gets a 15 dp outer margin between blocks, then 19 dp of inner padding.
        int padding_in_dp = 15;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        planParams.setMargins(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

        padding_in_dp = 19;
        padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        plan.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

        // setBackground only exists from Jelly Bean on, so older devices take the deprecated call.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            plan.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));
        } else {
            plan.setBackground(getResources().getDrawable(R.drawable.dotted_line));
        }
        plan.setGravity(RelativeLayout.CENTER_VERTICAL);
        plan.setLayoutParams(planParams);

        /** DayOption block start here **/
        LinearLayout dayOptions = new LinearLayout(this);
        RelativeLayout.LayoutParams dayOptionLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value used for rules that take no anchor view.
        dayOptionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        dayOptions.setOrientation(LinearLayout.VERTICAL);
        dayOptions.setLayoutParams(dayOptionLayoutParams);

        /** Days number starts here **/
        TextView daysText = new TextView(this);
        // The no-plan text spans the full width so its centred text sits mid-block; real plans
        // wrap their text.
        LinearLayout.LayoutParams dayTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (days != null) {
            dayTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        daysText.setTextColor(Color.parseColor("#222222"));
        daysText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        daysText.setTypeface(FontUtils.getEnglishSans700Font(this));
        // For the no-plan block days is null, so this text first reads "null DAY PLAN" and is
        // replaced below.
        daysText.setText(days + " DAY PLAN");
        daysText.setGravity(Gravity.CENTER);
        daysText.setLayoutParams(dayTextParams);

        // Other methods rely on child order: position 0 of the block is this text column, whose
        // position 2 is the level text read into planType, and position 1 of the block is the tick
        // button.
        if (days != null) {
            /** days description starts here **/
            TextView ayahText = new TextView(this);
            LinearLayout.LayoutParams dailAyahParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ayahText.setTextColor(Color.parseColor("#737373"));
            ayahText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            ayahText.setText(perDayAyah + " ayah daily");
            ayahText.setLayoutParams(dailAyahParams);
            ayahText.setTypeface(FontUtils.getEnglishSans300Font(this));

            /** level type start here **/
            TextView levelText = new TextView(this);
            LinearLayout.LayoutParams levelTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            levelText.setTextColor(Color.parseColor("#737373"));
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            levelText.setText(level);
            levelText.setLayoutParams(levelTextParams);
            levelText.setTypeface(FontUtils.getEnglishSans300Font(this));

            dayOptions.addView(daysText);
            dayOptions.addView(ayahText);
            dayOptions.addView(levelText);
            // days is non-null in this branch, so unboxing it for the listener cannot throw.
            plan.setOnClickListener(enablePlanBlock(days));
        } else {
            daysText.setText("NO PLAN AVAILABLE");
            dayOptions.addView(daysText);
        }

        plan.addView(dayOptions);
        /**PlanBLock inner linear layout ends here **/

        if (days != null) {
            // Every real plan starts with the disabled tick; selectPlan swaps in the enabled one.
            ImageButton tickImg = new ImageButton(this);
            RelativeLayout.LayoutParams tickImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tickImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tick_disabled));
            } else {
                tickImg.setBackground(getResources().getDrawable(R.drawable.tick_disabled));
            }
            tickImgParams.setMargins(0, 0, tickImgParams.rightMargin, tickImgParams.bottomMargin);
            tickImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            tickImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tickImg.setLayoutParams(tickImgParams);
            plan.addView(tickImg);
        }
        return plan;
    }

    /**
     * Clears every block before highlighting the tapped one, so at most one block looks selected.
     * Reversing the two calls would wipe the new highlight as well.
     */
    private View.OnClickListener enablePlanBlock(final int days) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlanSelection = true;
                disablePlans();
                selectPlan(v, days);
            }
        };
        return listener;
    }

    /**
     * Walks plans_container by position and resets each block's border, text colour and tick. The
     * text returns to black rather than the initial greys.
     */
    private void disablePlans() {
        LinearLayout planContainer = (LinearLayout) findViewById(R.id.plans_container);
        int childCount = planContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (planContainer.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout layout = ((RelativeLayout) planContainer.getChildAt(i));
                // The no-plan block also passes this check, but it has no child at position 1, so
                // only its text is recoloured.
                if (layout.getChildCount() > 0) {
                    planContainer.getChildAt(i).setBackgroundResource(R.drawable.dotted_line);
                    LinearLayout planTextContainer = ((LinearLayout) ((RelativeLayout) planContainer.getChildAt(i)).getChildAt(0));
                    for (int tv = 0; tv < planTextContainer.getChildCount(); tv++) {
                        if (planTextContainer.getChildAt(tv) instanceof TextView) {
                            TextView tvOptions = (TextView) planTextContainer.getChildAt(tv);
                            tvOptions.setTextColor(Color.BLACK);
                        }
                    }

                    if (((RelativeLayout) planContainer.getChildAt(i)).getChildAt(1) instanceof ImageButton) {
                        ImageButton tickImg = (ImageButton) ((RelativeLayout) planContainer.getChildAt(i)).getChildAt(1);
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            tickImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_disabled));
                        } else {
                            tickImg.setBackground(context.getResources().getDrawable(R.drawable.tick_disabled));
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the tapped plan and highlights it: primary border, app colour on every text line,
     * enabled tick, and planType taken from the level line.
     */
    private void selectPlan(View plan, int days) {
        // For days of zero or below nothing changes here, although the caller has already set
        // isPlanSelection. selectedDays then keeps its earlier value, and CreateLessonsTask's own
        // check stops on 0.
        if (days > 0) {
            selectedDays = days;
            Log.d("Selected Days", "" + days);
            plan.setBackgroundResource(R.drawable.button_primary_border);
            LinearLayout planTextContainer = ((LinearLayout) ((RelativeLayout) plan).getChildAt(0));
            for (int tv = 0; tv < planTextContainer.getChildCount(); tv++) {
                if (planTextContainer.getChildAt(tv) instanceof TextView) {
                    TextView tvOptions = (TextView) planTextContainer.getChildAt(tv);
                    // Context.getColor exists from Marshmallow; older levels go through Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tvOptions.setTextColor(context.getColor(R.color.app_common_color));
                    } else {
                        tvOptions.setTextColor(context.getResources().getColor(R.color.app_common_color));
                    }
                }
            }

            if (((RelativeLayout) plan).getChildAt(1) instanceof ImageButton) {
                ImageButton tickImg = (ImageButton) ((RelativeLayout) plan).getChildAt(1);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    tickImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_enabled));
                } else {
                    tickImg.setBackground(context.getResources().getDrawable(R.drawable.tick_enabled));
                }
            }

            try {
                // Position 2 of the text column is the level line. If the cast of its text fails,
                // the exception is caught and planType keeps its previous value.
                if (planTextContainer.getChildAt(2) != null) { // plan type text available
                    TextView tv_plan_type = (TextView) planTextContainer.getChildAt(2);
                    planType = (String) tv_plan_type.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds and saves the lessons for the chosen plan off the UI thread, behind a dialog the user
     * cannot dismiss. Any exception leaves an empty list, and onPostExecute then reports the
     * failure and keeps the screen open.
     */
    private class CreateLessonsTask extends AsyncTask<Void, Void, ArrayList<UserLesson>> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog mLoadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog = new ProgressDialog(context);
            mLoadingDialog.setMessage("Creating your lessons. Thanks for your patience!");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

        @Override
        protected ArrayList<UserLesson> doInBackground(Void... params) {
            ArrayList<UserLesson> lessons = new ArrayList<>();
            try {
                // Both values come from the plan screen. If either is 0, the list stays empty and
                // onPostExecute shows the failure toast without finishing.
                if (selectedDays > 0 && ayahCount > 0) {
                    // A stored design of 0 selects marker-based lessons; any other value selects
                    // line-by-line lessons.
                    int design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
                    if (design == 0) {
                        lessons = createNormalLessons(selectedDays, ayahCount);
                    } else {
                        lessons = createLineByLineLessons(selectedDays, ayahCount);
                    }

                    // The first lesson becomes a memorization session right away. An empty list
                    // makes get(0) throw, and the outer catch turns that into the failure path.
                    int hasnatPoints = QADataSource.getCharacterCount(context, lessons.get(0).getSurah()
                            , lessons.get(0).getStartAayah(), lessons.get(0).getEndAayah());

                    MemorizationBO memorizationBO = new MemorizationBO();
                    memorizationBO.setSurah(lessons.get(0).getSurah());
                    memorizationBO.setStartAayah(lessons.get(0).getStartAayah());
                    memorizationBO.setEndAayah(lessons.get(0).getEndAayah());
                    memorizationBO.setStartIndex(lessons.get(0).getStartIndex());
                    memorizationBO.setEndIndex(lessons.get(0).getEndIndex());
                    memorizationBO.setStartPageNum(lessons.get(0).getStartPageNum());
                    memorizationBO.setEndPageNum(lessons.get(0).getEndPageNum());
                    memorizationBO.setStartTextId(lessons.get(0).getStartTextId());
                    memorizationBO.setEndTextId(lessons.get(0).getEndTextId());
                    memorizationBO.setCompleted(0);
                    // Uses the same ten-points-per-character scale that the lesson builders use.
                    memorizationBO.setHasnatPoints(hasnatPoints * 10);
                    memorizationBO.setReadingMode(0);
                    memorizationBO.setId(QADataSource.saveMemorizationRecord(context, memorizationBO));
                    // Marked completed before the list is saved, since its session has just been
                    // stored.
                    lessons.get(0).setCompleted(1);
                    QADataSource.saveGuidedLessonsListInDb(context, lessons, false);

                    // send events to CleverTap
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_SURAH, memorizationBO.getSurah());
                        prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_DAYS, selectedDays);
                        prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_SURAH_PLAN_TYPE, planType);
                        QAUserManager.getInstance().getCleverTapObj(context).event.push(QAConstants.CleverTap.Events.GUIDED_LESSON_STARTED, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Clearing the list routes any failure to the error toast. Nothing here removes a
                // memorization record that was saved before the step that threw.
                e.printStackTrace();
                lessons.clear();
            }
            return lessons;
        }

        @Override
        protected void onPostExecute(ArrayList<UserLesson> userLessons) {
            super.onPostExecute(userLessons);
            // Dismissed on both outcomes, since the user cannot cancel the dialog.
            mLoadingDialog.dismiss();
            if (userLessons == null || userLessons.isEmpty()) {
                Toast.makeText(context, "Could not create your lessons. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
            // The Quran page is started for this surah only when it is not already open
            // underneath; either way this screen then finishes.
            if (!isAlreadyinQuranView) {
                //Open Activity
                QAOnboardingManager.getInstance(context).setSurah(surahNum);
                QAOnboardingManager.getInstance(context).startQuranPageActivity();
            }
            finish();
        }
    }

    /**
     * Splits totalAyah into lessons that alternate a ceiling share and a floor share, starting
     * with the ceiling, using end-marker offsets and page numbers parsed from the surah text. With
     * ten end markers, 10 ayah over 4 days gives ceil 3 and floor 2, so lessons 1–3, 4–5, 6–8 and
     * 9–10. With 11 ayah the same four are built, and the leftover ayah is then folded into the
     * last lesson, which becomes 9–11. The list is empty when totalAyah is below days.
     */
    private ArrayList<UserLesson> createNormalLessons(float days, float totalAyah) {
        int dailyAyahCeil;
        int dailyAyahFloor;
        int addedAyahInLessons = 0;
        int daysAdded = 0;
        // Surah 1 starts with one ayah counted and one fewer in total, and the start and end
        // numbers below add that offset back. For example, 7 ayah over 2 days runs with 6, ceil
        // and floor are both 3, and the result is 1–5 then 6–7.
        if (surahNum == 1) {
            addedAyahInLessons = 1; // Al-Fatiha: lessons start counting after the first ayah
            totalAyah = totalAyah - 1.0f;
        }
        int surahPositionOnPage = 0;
        ArrayList<SurahPageBO> surahListPageBOs = new ArrayList<>();
        ArrayList<Integer> endIndexList = new ArrayList<>();
        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();
        try {
            // A failure while reading here leaves the marker lists empty; each lesson pass that
            // reads them then throws and is caught on its own.
            int surahPageNum = QADataSource.getSurahPageNum(context, surahNum);
            ArrayList<SurahPageBO> surahPageBOs = QADataSource.getSurahTextByNumber(context, surahNum);
            surahListPageBOs = QADataSource.getSurahPageTextList(context, "", true);
            Object[] indices = parseStartEndIndex(surahPageBOs);
            // The page list is read from its end: with N entries, page p is at position N - p, so
            // page 1 is the last entry.
            surahPositionOnPage = getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - surahPageNum).getSurahNumberList());
            if (indices.length > 0) {
                ArrayList<Integer> startIndexList = (ArrayList<Integer>) indices[0];
                endIndexList = (ArrayList<Integer>) indices[1];
                startIndexPageNum = (ArrayList<Integer>) indices[2];
                endIndexPageNum = (ArrayList<Integer>) indices[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts on a ceiling share and flips after every regular lesson, so ceiling and floor
        // shares alternate.
        Boolean ceilTurn = true;
        ArrayList<UserLesson> lessons = new ArrayList<>();
        if (totalAyah >= days) {
            dailyAyahCeil = (int) Math.ceil(totalAyah / days);
            dailyAyahFloor = (int) Math.floor(totalAyah / days);
            while (addedAyahInLessons < totalAyah) {
                try {
                    UserLesson lesson = new UserLesson();
                    int remainingAya = 0;
                    int ayaStartIndex = 0, ayaEndIndex = 0;
                    lesson.setSurah(surahNum);
                    lesson.setCompleted(0);
                    // Default text ids are the surah's position on its first page; for surahs
                    // other than 1, the regular branch replaces them with the positions on each
                    // lesson's start and end pages.
                    lesson.setStartTextId(surahPositionOnPage);
                    lesson.setEndTextId(surahPositionOnPage);
                    // Takes the closing pass when the remainder fits in one floor share and either
                    // all days are used or this is surah 1, or when surah 1's whole count equals
                    // one share. Otherwise the regular branch builds the next alternating share.
                    if ((totalAyah - addedAyahInLessons <= dailyAyahFloor && (daysAdded >= days || surahNum == 1))
                            || (surahNum == 1 && (totalAyah == dailyAyahCeil || totalAyah == dailyAyahFloor))) { // for first surah -> Fatiha
                        if (lessons.size() > 0) {
                            // remainingAya is the final ayah number: the last lesson's end plus
                            // what is left, for example end 10 plus 1 left gives 11. When no
                            // lesson exists yet, it is the whole total.
                            remainingAya = (int) (lessons.get(lessons.size() - 1).getEndAayah() + (totalAyah - addedAyahInLessons));
                        } else {
                            remainingAya = (int) totalAyah;
                        }
                        // Surah 1 closes with a new lesson instead of a merge; with 4 counted and
                        // a total of 6, it runs from ayah 6 to 7.
                        if (surahNum == 1) {
                            ayaEndIndex = endIndexList.get(endIndexList.size() - 1) + 1;
                            ayaStartIndex = addedAyahInLessons == 1 ? 0 : endIndexList.get(addedAyahInLessons - 1) + 1;
                            lesson.setStartAayah(addedAyahInLessons == 1 ? 2 : addedAyahInLessons + 2);
                            lesson.setEndAayah(lessons.size() > 0 ? remainingAya : remainingAya + 1);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 2)); // for fatiha 1
                            addedAyahInLessons = remainingAya;
                        } else {
                            if (remainingAya <= totalAyah) {
                                ayaEndIndex = endIndexList.get(remainingAya - 1) + 1;
                                // The previous lesson is taken out, extended to remainingAya and
                                // re-added below, so the leftover never becomes a lesson of its
                                // own and its points are recomputed for the wider range.
                                lesson = lessons.get(lessons.size() - 1);
                                lessons.remove(lesson);
                                lesson.setEndAayah(remainingAya);
                                lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(remainingAya - 1)).getSurahNumberList()));
                                lesson.setEndIndex(ayaEndIndex);
                                lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 1));
                                // This sets the count to totalAyah, which ends the loop.
                                addedAyahInLessons = (int) (addedAyahInLessons + (totalAyah - addedAyahInLessons));
                            }
                        }
                    } else {
                        // The lesson's last ayah must have an end marker; for example, from 5
                        // counted with a ceiling share of 3, position 7 must exist. When it does
                        // not, the pass only counts a day and retries, until daysAdded reaches
                        // days and the closing pass can apply.
                        if (endIndexList.size() > addedAyahInLessons + (ceilTurn ? dailyAyahCeil : dailyAyahFloor) - 1) {
                            ayaEndIndex = endIndexList.get(addedAyahInLessons + (ceilTurn ? dailyAyahCeil : dailyAyahFloor) - 1) + 1;
                            // For the first lesson ayaStartIndex stays 0 (count 0, or 1 for surah
                            // 1); later lessons start one character past the previous ayah's end
                            // marker.
                            if ((addedAyahInLessons != 0 && surahNum != 1) || (surahNum == 1 && addedAyahInLessons != 1)) {
                                ayaStartIndex = endIndexList.get(addedAyahInLessons - 1) + 1;
                            }
                            if (ceilTurn) {
                                ceilTurn = false;
                                if (surahNum == 1) {
                                    lesson.setStartAayah(addedAyahInLessons == 1 ? 1 : addedAyahInLessons + 1);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil + 1);
                                } else {
                                    lesson.setStartAayah(addedAyahInLessons == 0 ? 1 : addedAyahInLessons + 1);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil);
                                    lesson.setStartTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1)).getSurahNumberList()));
                                    lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1)).getSurahNumberList()));
                                }
                                lesson.setStartIndex(ayaStartIndex);
                                lesson.setEndIndex(ayaEndIndex);
                                // The start page is read at position count - 1, or 0 for the first
                                // lesson, and the end page at the lesson's last ayah minus one;
                                // lesson 4–5 reads positions 2 and 4.
                                lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                                lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1));
                                addedAyahInLessons = addedAyahInLessons + dailyAyahCeil;
                            } else {
                                ceilTurn = true;
                                if (surahNum == 1) {
                                    lesson.setStartAayah(addedAyahInLessons == 1 ? 1 : addedAyahInLessons + 2);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor + 1);
                                } else {
                                    lesson.setStartAayah(addedAyahInLessons == 0 ? 1 : addedAyahInLessons + 1);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor);
                                    lesson.setStartTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1)).getSurahNumberList()));
                                    lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1)).getSurahNumberList()));
                                }
                                lesson.setStartIndex(ayaStartIndex);
                                lesson.setEndIndex(ayaEndIndex);
                                lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                                lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1));
                                addedAyahInLessons = addedAyahInLessons + dailyAyahFloor;
                            }
                        } else {
                            // Counts a day without adding a lesson, which lets the closing pass's
                            // day check be met.
                            daysAdded++;
                            continue;
                        }
                    }
                    // Hasnat points are ten per character counted over the lesson's ayah range.
                    int hasnatPoints = QADataSource.getCharacterCount(context, surahNum, lesson.getStartAayah(), lesson.getEndAayah());
                    lesson.setHasnatPoints(hasnatPoints * 10);
                    lessons.add(lesson);
                    daysAdded++;
                } catch (Exception e) {
                    // A failure drops this pass's lesson, and the loop continues from whatever
                    // count was reached before the throw.
                    e.printStackTrace();
                }
                Log.d("TotalAddedAyah", "" + addedAyahInLessons);
            }

        }
        return lessons;
    }

    /**
     * Uses the same alternating ceiling and floor split as createNormalLessons, but indices come
     * from QADataSource.fetchAyahIndexForLineByLineStyle and only the page lists come from
     * parseStartEndIndex. There is no day counter, so a remainder of at most one floor share is
     * merged as soon as a lesson exists. For example, 10 ayah over 4 days gives 1–3 and 4–5, then
     * 6–8 is widened to 6–10, leaving three lessons.
     */
    private ArrayList<UserLesson> createLineByLineLessons(float days, float totalAyah) {
        int dailyAyahCeil;
        int dailyAyahFloor;
        int addedAyahInLessons = 0;
        // Unlike createNormalLessons, totalAyah is not reduced for surah 1; only the starting
        // count moves.
        if (surahNum == 1) {
            addedAyahInLessons = 1; // Al-Fatiha: lessons start counting after the first ayah
        }
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();
        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        try {
            ArrayList<SurahPageBO> surahPageBOs = QADataSource.getSurahTextByNumber(context, surahNum);
            Object[] indices = parseStartEndIndex(surahPageBOs);
            if (indices.length > 0) {
                startIndexPageNum = (ArrayList<Integer>) indices[2];
                endIndexPageNum = (ArrayList<Integer>) indices[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean ceilTurn = true;
        ArrayList<UserLesson> lessons = new ArrayList<>();
        if (totalAyah >= days) {
            dailyAyahCeil = (int) Math.ceil(totalAyah / days);
            dailyAyahFloor = (int) Math.floor(totalAyah / days);
            while (addedAyahInLessons < totalAyah) {
                try {
                    UserLesson lesson = new UserLesson();
                    int remainingAya = 0;
                    int ayaStartIndex = 0, ayaEndIndex = 0;
                    lesson.setSurah(surahNum);
                    lesson.setCompleted(0);
                    // Takes the regular branch unless the rest fits in one floor share after a
                    // first lesson exists (outside surah 1), or surah 1 fits in a single day.
                    if ((!(totalAyah - addedAyahInLessons <= dailyAyahFloor) || (lessons.isEmpty() && surahNum != 1))
                            && !((surahNum == 1) && (totalAyah == dailyAyahCeil || totalAyah == dailyAyahFloor))) {

                        // tempEndAyah is the last ayah of this share; for example, from 3 counted
                        // on a floor turn of 2 it is 5, and the start index is looked up for ayah
                        // 4.
                        int tempEndAyah = addedAyahInLessons + (ceilTurn ? dailyAyahCeil : dailyAyahFloor);
                        ayaEndIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, tempEndAyah);
                        ayaStartIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, addedAyahInLessons + 1);
                        if (ceilTurn) {
                            ceilTurn = false;
                            if (surahNum == 1) {
                                lesson.setStartAayah(addedAyahInLessons == 1 ? 1 : addedAyahInLessons + 1);
                            } else {
                                lesson.setStartAayah(addedAyahInLessons == 0 ? 1 : addedAyahInLessons + 1);
                            }
                            lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                            lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1));
                            addedAyahInLessons = addedAyahInLessons + dailyAyahCeil;
                        } else {
                            ceilTurn = true;
                            lesson.setStartAayah(addedAyahInLessons == 0 ? 1 : addedAyahInLessons + 1);
                            lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                            lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1));
                            addedAyahInLessons = addedAyahInLessons + dailyAyahFloor;
                        }
                    } else {
                        // Leftover branch: remainingAya is the last lesson's end plus what is
                        // left, or the whole total when no lesson exists yet.
                        if (lessons.size() > 0) {
                            remainingAya = (int) (lessons.get(lessons.size() - 1).getEndAayah() + (totalAyah - addedAyahInLessons));
                        } else {
                            remainingAya = (int) totalAyah;
                        }
                        if (surahNum == 1) {
                            // Surah 1 closes with a new lesson; its end index is looked up one
                            // ayah further on when no lesson exists yet.
                            ayaEndIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, lessons.size() > 0 ? remainingAya : remainingAya + 1);
                            ayaStartIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, addedAyahInLessons == 1 ? 2 : addedAyahInLessons + 1);
                            lesson.setStartAayah(addedAyahInLessons == 1 ? 1 : addedAyahInLessons + 1);
                            lesson.setEndAayah(remainingAya);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons == 0 ? addedAyahInLessons : addedAyahInLessons - 1));
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 2)); // for fatiha 2
                            addedAyahInLessons = remainingAya;
                        } else {
                            // Other surahs widen the previous lesson to remainingAya instead of
                            // adding one; the count then equals totalAyah and the loop ends.
                            if (remainingAya <= totalAyah) {
                                ayaEndIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, remainingAya);
                                lesson = lessons.get(lessons.size() - 1);
                                lessons.remove(lesson);
                                lesson.setEndAayah(remainingAya);
                                lesson.setEndIndex(ayaEndIndex);
                                lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 1));
                                addedAyahInLessons = (int) (addedAyahInLessons + (totalAyah - addedAyahInLessons));
                            }
                        }
                    }
                    int hasnatPoints = QADataSource.getCharacterCount(context, surahNum, lesson.getStartAayah(), lesson.getEndAayah());
                    lesson.setHasnatPoints(hasnatPoints * 10);
                    lessons.add(lesson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TotalAddedAyah", "" + addedAyahInLessons);
            }

        }
        return lessons;
    }

    /**
     * For every occurrence of the two marker characters across all pages and text items, collects
     * its character offset within that text item and the page it is on. The lesson builders treat
     * entry i of each list as belonging to the i-th ayah of the surah, and the page lists stay
     * parallel to the offset lists.
     */
    private Object[] parseStartEndIndex(ArrayList<SurahPageBO> surahPageBOs) {
        ArrayList<Integer> startIndexList = new ArrayList<>();
        ArrayList<Integer> endIndexList = new ArrayList<>();
        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();
        // index and endIndex carry over between text items. Each search resumes two characters
        // past the previous hit, and once a string's start marker is exhausted (-1), the next
        // string's start search resumes from offset 1.
        int index = 0, endIndex = 0;
        for (SurahPageBO surahPageBO : surahPageBOs) {
            for (int i = 0; i < surahPageBO.pageTextItemsList.size(); i++) {
                String str = surahPageBO.pageTextItemsList.get(i).text;
                do {
                    // Each pass takes one start hit and one end hit, and the passes repeat until
                    // the start marker is no longer found.
                    index = str.indexOf("\uFD3F", index + 2);
                    if (index != -1) {
                        startIndexList.add(index);
                        startIndexPageNum.add(surahPageBO.getPagenumber());
                    }
                    endIndex = str.indexOf("\uFD3E", endIndex + 2);
                    if (endIndex != -1) {
                        endIndexList.add(endIndex);
                        endIndexPageNum.add(surahPageBO.getPagenumber());
                    }
                }
                while (index != -1);
            }
        }
        Log.d("Start IndexList", "" + startIndexList.size());
        Log.d("End IndexList", "" + endIndexList.size());
        // Callers cast by position: 0 is start offsets, 1 end offsets, 2 start pages, 3 end pages.
        // The array always has four entries, so the callers' length check always passes.
        return new Object[]{startIndexList, endIndexList, startIndexPageNum, endIndexPageNum};
    }

    /**
     * Returns the position of surahNum in a page's surah number list, for example 1 for surah 3 in
     * {"2","3"}, and 0 when it is absent. A non-numeric entry throws NumberFormatException into
     * the caller's catch.
     */
    private int getSurahPositionOnPage(String[] surahList) {
        for (int i = 0; i < surahList.length; i++) {
            if (surahNum == Integer.parseInt(surahList[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Loads the guided lesson for the surah number passed to execute and hands it to
     * populateDayOptions on the main thread.
     */
    public class FetchLessonDaysOptionAsynTask extends AsyncTask<Integer, Void, GuidedLesson> {
        @Override
        protected GuidedLesson doInBackground(Integer... params) {
            GuidedLesson lesson = null;
            // Called without a surah number, it returns null, which shows the no-plan block.
            if (params.length > 0) {
                QAGuidedLessonsManager qaGuidedLessonsManager = QAGuidedLessonsManager.getInstance();
                lesson = qaGuidedLessonsManager.getGuidedLesson(params[0]);
            }
            return lesson;
        }

        @Override
        protected void onPostExecute(GuidedLesson guidedLesson) {
            super.onPostExecute(guidedLesson);
            // Runs on the main thread, so building views here is allowed; a null lesson yields the
            // no-plan block.
            populateDayOptions(context, guidedLesson);
        }
    }
}
