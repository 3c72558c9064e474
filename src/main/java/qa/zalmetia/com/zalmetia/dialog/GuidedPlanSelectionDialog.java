/*
 * Shows a full-screen dialog where the user picks a day plan for memorizing one surah, then splits
 * the surah's ayahs into daily lessons and saves them. In onCreate a background task fetches the
 * plan options for the surah. populateDayOptions then builds one clickable block per option and
 * records the surah's ayah count. Clicking a block sets selectedDays through enablePlanBlock,
 * disablePlans and selectPlan. The start button runs CreateLessonsTask, which uses those two
 * values and the stored Quran design to choose a splitter. It saves the first lesson as a
 * memorization record, saves all lessons, sends an analytics event and opens QuranViewActivity.
 * Until an option has been loaded and a block clicked, both values are 0 and no lessons are
 * created.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.GuidedLesson;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Dialog to Select Day Option for Guided Lesson for the provided Surah
 */
public class GuidedPlanSelectionDialog extends Dialog implements View.OnClickListener {
    /**
     * Surah number given at construction; it drives the option fetch, the lesson splitting and the
     * SURAH_NUMBER extra, and surah 1 takes its own branches in both splitters.
     */
    public int surahNum;
    /**
     * Written only by selectPlan for a positive day count; while it is 0, CreateLessonsTask
     * returns no lessons.
     */
    public int selectedDays;
    public Dialog d;
    public View closeBtn;
    public View createLessonsBtn;
    /**
     * Context passed to the constructor, used for resources, fonts, data source calls and starting
     * the Quran screen.
     */
    public Context context;
    /**
     * Set in populateDayOptions from the fetched lesson's surah info; it stays 0 when no options
     * load, which makes CreateLessonsTask return no lessons.
     */
    public int ayahCount;
    /**
     * Text of the third line (the level) of the last selected block, sent with the analytics
     * event; empty until such a block is selected.
     */
    String planType = "";

    /**
     * The translucent fullscreen theme without a title bar lets the dialog's own layout cover the
     * screen; no views exist until onCreate runs.
     */
    public GuidedPlanSelectionDialog(Context context, int surahNum) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;

        this.surahNum = surahNum;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the option fetch starts, because that task's onPostExecute
        // looks up plans_container; it runs on the UI thread after onCreate returns, so the views
        // exist by then.
        setContentView(R.layout.guided_memorization_plan_selection_layout);

        // Fetch the plan options for this Surah

        new FetchLessonDaysOptionAsynTask().execute(surahNum);

        closeBtn = findViewById(R.id.ll_close_dialog);
        closeBtn.setOnClickListener(this);
        createLessonsBtn = findViewById(R.id.start_guided_lesson);
        createLessonsBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context));
        ((TextView) findViewById(R.id.guided_dialog_msg_text)).setTypeface(FontUtils.getEnglishSans300Font(context));
        ((Button) findViewById(R.id.start_guided_lesson)).setTypeface(FontUtils.getEnglishFont500(context));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The close view only dismisses. The start button does not check for a selected plan here;
        // CreateLessonsTask checks selectedDays and ayahCount itself.
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.start_guided_lesson:
                //Create the lessons and take him to the Quran Screen
                try {
                    // Any exception from the analytics profile update is printed and ignored, so
                    // it cannot stop lesson creation.
                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_GUIDED_LESSON_STARTED, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new task instance is needed for each press, since an AsyncTask can execute
                // only once.
                new CreateLessonsTask().execute();
                break;
        }

    }

    /**
     * Returns ayahs per day rounded up, or 0 when days or total is not positive or total is below
     * days; e.g. 10 ayahs over 3 days gives ceil(3.33) = 4, and 3 ayahs over 5 days gives 0.
     */
    private int calculateDailyAyah(float days, float totalAyah) {
        int dailyAyah = 0;
        if (days > 0 && totalAyah > 0 && totalAyah >= days)
            dailyAyah = (int) Math.ceil(totalAyah / days);
        return dailyAyah;
    }

    /**
     * Rebuilds the plan list from the fetched lesson. A null lesson or an empty option list yields
     * one placeholder block; otherwise each option gets a block showing its days, its ayahs per
     * day and its level.
     */
    public void populateDayOptions(Context context, GuidedLesson lesson) {
        LinearLayout plansContainer = (LinearLayout) findViewById(R.id.plans_container);
        // Clears blocks from any earlier call so options are never shown twice.
        plansContainer.removeAllViewsInLayout();
        // The early return leaves ayahCount untouched, 0 on first load, so no lessons can be
        // created from the placeholder.
        if (lesson == null || lesson.getDaysOption().size() <= 0) {

            //Create the Default Block
            RelativeLayout plan = createPlanBlock();
            plansContainer.addView(plan);
            return;
        } else {
            for (int i = 0; i < lesson.getDaysOption().size(); i++) {
                try {
                    // Surah info is looked up for the lesson's own surah number, not surahNum, and
                    // is re-read on every option.
                    SurahBO surah = QADataSource.getSurahInfo(context, lesson.getSurah());
                    // Every successful pass overwrites ayahCount with the same value for the same
                    // surah.
                    this.ayahCount = surah.getAyahCount();
                    int dailyAyah = calculateDailyAyah(lesson.getDaysOption().get(i).getDays(), surah.getAyahCount());

                    RelativeLayout plan = createPlanBlock(lesson.getDaysOption().get(i).getDays(), dailyAyah, lesson.getDaysOption().get(i).getLevel());
                    plansContainer.addView(plan);

                } catch (Exception e) {
                    // An exception skips only this option's block; the remaining options are still
                    // added.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null day count marks the placeholder, which gets the NO PLAN AVAILABLE text, no click
     * listener and no tick.
     */
    private RelativeLayout createPlanBlock() {
        return createPlanBlock(null, 0, "");
    }

    /**
     * Method to create Plan Blocks for the Dialog
     */
    private RelativeLayout createPlanBlock(final Integer days, int perDayAyah, String level) {
        float scale = getContext().getResources().getDisplayMetrics().density;

        //Create the parent RelativeLayout
        RelativeLayout plan = new RelativeLayout(getContext());
        LinearLayout.LayoutParams planParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding_in_dp = 8;
        // Converts dp to pixels with +0.5 rounding; at density 2.0, 8 dp gives (int)16.5 = 16 px,
        // and 12 dp below gives 24 px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);

        planParams.setMargins(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
        padding_in_dp = 12;
        padding_in_px = (int) (padding_in_dp * scale + 0.5f);

        plan.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < 16)
        {
            plan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));
        }
        else
        {
            plan.setBackground(context.getResources().getDrawable(R.drawable.dotted_line));
        }
        plan.setGravity(RelativeLayout.CENTER_VERTICAL);
        plan.setLayoutParams(planParams);

        LinearLayout dayOptions = new LinearLayout(getContext());
        RelativeLayout.LayoutParams dayOptionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dayOptionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        dayOptions.setOrientation(LinearLayout.VERTICAL);
        dayOptions.setLayoutParams(dayOptionLayoutParams);

        //Create TextView
        TextView daysText = new TextView(getContext());
        // A real plan's title wraps its text; the placeholder's title fills the width so its
        // centered text spans the block.
        LinearLayout.LayoutParams dayTextParams = new LinearLayout.LayoutParams(days != null ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        daysText.setTextColor(Color.parseColor("#222222"));
        daysText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        daysText.setTypeface(FontUtils.getEnglishSans700Font(context));
        // With a null days value this concatenation yields the text null DAY PLAN, which the else
        // branch below replaces.
        daysText.setText(days + " DAY PLAN");
        daysText.setGravity(Gravity.CENTER);
        daysText.setLayoutParams(dayTextParams);

        if (days != null) {
            //Create Ayah count
            TextView dailyAyahText = new TextView(getContext());
            LinearLayout.LayoutParams dailAyahParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dailyAyahText.setTextColor(Color.parseColor("#737373"));
            dailyAyahText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            dailyAyahText.setText(perDayAyah + " ayah daily");
            dailyAyahText.setLayoutParams(dailAyahParams);
            dailyAyahText.setTypeface(FontUtils.getEnglishSans300Font(context));

            //Level text
            TextView levelText = new TextView(getContext());
            LinearLayout.LayoutParams levelTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            levelText.setTextColor(Color.parseColor("#737373"));
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            levelText.setText(level);
            levelText.setLayoutParams(levelTextParams);
            levelText.setTypeface(FontUtils.getEnglishSans300Font(context));

            // The order days, daily ayahs, level makes the level TextView child 2, which
            // selectPlan reads into planType.
            dayOptions.addView(daysText);
            dayOptions.addView(dailyAyahText);
            dayOptions.addView(levelText);

            //Applying OnClickListener on Plans
            plan.setOnClickListener(enablePlanBlock(days));
        } else {
            daysText.setText("NO PLAN AVAILABLE");
            dayOptions.addView(daysText);
        }

        // Added first, so the text container is child 0 of the block.
        plan.addView(dayOptions);

        // Only real plans get the tick, as child 1 and starting in the disabled state; the
        // placeholder keeps a single child.
        if (days != null) {

            //Create The Tick Image
            ImageButton tickImg = new ImageButton(getContext());
            RelativeLayout.LayoutParams tickImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if(Build.VERSION.SDK_INT < 16)
            {
                tickImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_disabled));
            }
            else
            {
                tickImg.setBackground(context.getResources().getDrawable(R.drawable.tick_disabled));
            }
            tickImgParams.setMargins(0, 0, tickImgParams.rightMargin, tickImgParams.bottomMargin);
            tickImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            tickImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tickImg.setLayoutParams(tickImgParams);
            plan.addView(tickImg);
        }
        return plan;
    }

    /**
     * Method to assign OnClickListener to Plan Block
     */
    private View.OnClickListener enablePlanBlock(final int days) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reset the highlight of all plans and highlight the clicked one
                disablePlans();

                // disablePlans runs first so that only the clicked block is left highlighted.
                selectPlan(v, days);

            }
        };
        return listener;
    }

    /**
     * Method to remove the highlight from all Plan Blocks
     */
    private void disablePlans() {
        LinearLayout planContainer = (LinearLayout) findViewById(R.id.plans_container);
        int childCount = planContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if ((planContainer.getChildAt(i)) instanceof RelativeLayout && ((RelativeLayout) planContainer.getChildAt(i)).getChildCount() > 0) {
                //Get Text Container
                LinearLayout planTextContainer = (LinearLayout) ((RelativeLayout) planContainer.getChildAt(i)).getChildAt(0);
                //Get The Linear Layout containg plan text options
                for (int tv = 0; tv < planTextContainer.getChildCount(); tv++) {
                    if (planTextContainer.getChildAt(tv) instanceof TextView) {
                        //Get text view
                        ((TextView) planTextContainer.getChildAt(tv)).setTextColor(Color.BLACK);
                    }
                }
                // The placeholder block has no child at index 1, so getChildAt returns null and
                // the instanceof test skips it.
                if (((RelativeLayout) planContainer.getChildAt(i)).getChildAt(1) instanceof ImageButton) {
                    //Get tick Image
                    ImageButton tickImg = (ImageButton) ((RelativeLayout) planContainer.getChildAt(i)).getChildAt(1);
                    if (Build.VERSION.SDK_INT < 16) {
                        tickImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_disabled));
                    } else {
                        tickImg.setBackground(context.getResources().getDrawable(R.drawable.tick_disabled));
                    }
                }
            }
        }
    }

    /**
     * Method to hightlight selected Plan Block
     *
     * @param plan
     */
    private void selectPlan(View plan, int days) {

        // For zero or negative days nothing changes here, so selectedDays keeps any earlier value
        // even though disablePlans has cleared every highlight.
        if (days > 0) {
            selectedDays = days;
            Log.d("Selected Days", "" + days);
            //Get Text Container
            LinearLayout planTextContainer = (LinearLayout) ((RelativeLayout) plan).getChildAt(0);
            //Get The Linear Layout containg plan text options
            for (int tv = 0; tv < planTextContainer.getChildCount(); tv++) {
                if (planTextContainer.getChildAt(tv) instanceof TextView) {
                    //Get text view
                    TextView tvOptions = (TextView) planTextContainer.getChildAt(tv);
                    // Context.getColor(int) exists only from API 23 (M), so older versions go
                    // through Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tvOptions.setTextColor(context.getColor(R.color.app_common_color));
                    } else {
                        tvOptions.setTextColor(context.getResources().getColor(R.color.app_common_color));
                    }
                }
            }
            if (((RelativeLayout) plan).getChildAt(1) instanceof ImageButton) {
                //Get tick Image
                ImageButton tickImg = (ImageButton) ((RelativeLayout) plan).getChildAt(1);
                if (Build.VERSION.SDK_INT < 16) {
                    tickImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_enabled));
                } else {
                    tickImg.setBackground(context.getResources().getDrawable(R.drawable.tick_enabled));
                }
            }

            // Child 2 is the level text; if reading it fails, the exception is printed and
            // planType keeps its previous value.
            try {
                //Remember the plan type for Clevertap analytics
                if (planTextContainer.getChildAt(2) != null) {
                    TextView tv_plan_type = (TextView) planTextContainer.getChildAt(2);
                    planType = (String) tv_plan_type.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Method for creating the lessons based on selected Option
     *
     * @return Arrays of UserLesson needed to create the Lessons
     */
    private ArrayList<UserLesson> createNormalLessons(float days, float totalAyah) {

        //Create Lessons
        int daysAdded = 0;
        int addedAyahInLessons = 0;
        // Surah 1 starts the counter at 1 and drops one ayah from the total, so its first ayah is
        // never counted into the split; e.g. 7 ayahs become a total of 6 with the counter at 1.
        if(surahNum==1){
            addedAyahInLessons = 1;
            totalAyah = totalAyah - 1;
        }
        int surahPositionOnPage = 0;
        ArrayList<SurahPageBO> surahPageBOs = new ArrayList<>();
        ArrayList<SurahPageBO> surahListPageBOs = new ArrayList<>();
        ArrayList<Integer> endIndexList = new ArrayList<>();
        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();

        // Loads the surah's page number, this surah's pages and the full page list; a failure here
        // returns an empty list before any lesson is built.
        try {
            //Page number of the surah
            int surahPageNum = QADataSource.getSurahPageNum(context, surahNum);

            //Fetch PageInfo for Start and End index
            surahPageBOs = QADataSource.getSurahTextByNumber(context, surahNum);

            //All page info
            surahListPageBOs = QADataSource.getSurahPageTextList(context, "", true);

            //Find the position of surah on page
            int listLastIndex = (surahListPageBOs.size() - surahPageNum);
            // The full page list is read at size minus page number, so page p sits at index size -
            // p; the surah's index in that page's surah list is the default start and end text id.
            surahPositionOnPage = getSurahPositionOnPage(surahListPageBOs.get(listLastIndex).getSurahNumberList());

            // The returned array always has four entries, so the length check always passes;
            // entries 1, 2 and 3 are the end offsets, start pages and end pages.
            Object[] startEndIndex = parseStartEndIndex(surahPageBOs);
            if (startEndIndex.length > 0) {
                //Arraylist of end Index and page numbers
                endIndexList = (ArrayList<Integer>) startEndIndex[1];
                startIndexPageNum = (ArrayList<Integer>) startEndIndex[2];
                endIndexPageNum = (ArrayList<Integer>) startEndIndex[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty list makes CreateLessonsTask fail on lessons.get(0), so the user sees the
            // could-not-create toast.
            return new ArrayList<UserLesson>();
        }

        int dailyAyahCeil = 0;
        int dailyAyahFloor = 0;
        Boolean ceilTurn = true;
        ArrayList<UserLesson> lessons = new ArrayList<UserLesson>();
        UserLesson lesson = null;

        // With fewer ayahs than days no split is attempted and the empty list is returned.
        if (totalAyah >= days) {
            dailyAyahCeil = (int) Math.ceil(totalAyah / days);

            // E.g. 10 ayahs over 3 days gives dailyAyahCeil 4 and dailyAyahFloor 3; when the total
            // divides evenly both are equal.
            dailyAyahFloor = (int) Math.floor(totalAyah / days);

            // The counter holds how many ayahs have been put into lessons; each pass either adds a
            // lesson or counts a day without adding one. With 9 ayahs over 3 days and one end
            // offset per ayah, the passes give lessons 1-3, 4-6 and 7-9.
            while (addedAyahInLessons < totalAyah) {
                int ayaStartIndex = 0;
                int ayaEndIndex = 0;
                //Check If remaining
                try {
                    lesson = new UserLesson();
                    lesson.setSurah(surahNum);
                    lesson.setCompleted(0);

                    int remainingAya = 0;
                    // Both text ids start at the page position found above; the non-surah-1
                    // branches overwrite them.
                    lesson.setStartTextId(surahPositionOnPage);
                    lesson.setEndTextId(surahPositionOnPage);

                    //Handle Adding Remaining Ayah
                    if ((totalAyah - addedAyahInLessons) <= dailyAyahFloor && (daysAdded >= days || surahNum == 1) || (surahNum == 1 && (totalAyah == dailyAyahCeil || totalAyah == dailyAyahFloor))) {
                        //Check If we added any lesson or not
                        if (lessons.size() > 0) {
                            // Reached when the ayahs left fit in a floor-sized lesson and days are
                            // used up, or for surah 1 when the remainder fits or the whole total
                            // equals a daily size. The new end ayah is the last lesson's end plus
                            // the remaining count, or the total when no lesson exists yet.
                            remainingAya = (int) (lessons.get(lessons.size() - 1).getEndAayah() + (totalAyah - addedAyahInLessons));
                        } else {
                            remainingAya = (int) totalAyah;
                        }
                        // For surah 1 a new final lesson is built up to the last end offset; its
                        // start ayah is 2 when the counter is still 1, and otherwise counter + 2.
                        if(surahNum == 1){
                            int endIndexOfLastAya = endIndexList.get(endIndexList.size()-1) + 1;
                            if(addedAyahInLessons == 1)
                                ayaStartIndex = 0;
                            else
                            ayaStartIndex = endIndexList.get(addedAyahInLessons-1) + 1;

                            lesson.setStartAayah(addedAyahInLessons==1 ? 2 : addedAyahInLessons + 2);
                            lesson.setEndAayah(lessons.size() > 0 ? remainingAya : remainingAya + 1);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(endIndexOfLastAya);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya-2));
                            addedAyahInLessons =  remainingAya;
                        }
                        else if (remainingAya <= totalAyah) {
                            // For other surahs the remainder is merged into the previous lesson,
                            // which is removed, extended to remainingAya and re-added below. E.g.
                            // 10 ayahs over 3 days gives lessons 1-4 and 5-7; the next pass lacks
                            // offsets for 8-10 and counts a day, and the pass after that extends
                            // 5-7 to 5-10.
                            ayaEndIndex = endIndexList.get(remainingAya - 1) + 1;
                            //Fetch previous lesson and update the info
                            lesson = lessons.get(lessons.size() - 1);
                            //Remove the previous Lesson
                            lessons.remove(lesson);

                            lesson.setEndAayah(remainingAya);
                            lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(remainingAya-1)).getSurahNumberList()));
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 1));
                            // Sets the counter to the total, which ends the loop after this lesson
                            // is added.
                            addedAyahInLessons = (int) (addedAyahInLessons + (totalAyah - addedAyahInLessons));
                        }

                    } else {
                        //Check for Sufficient Data
                        if (endIndexList.size() > addedAyahInLessons + ((ceilTurn) ? dailyAyahCeil - 1 : dailyAyahFloor - 1)) {
                            // The offset one past the last ayah of this lesson becomes the end
                            // index; this is only attempted when endIndexList has an entry at that
                            // position.
                            ayaEndIndex = endIndexList.get(addedAyahInLessons + ((ceilTurn) ? dailyAyahCeil - 1 : dailyAyahFloor - 1)) + 1;
                            // The start index is one past the previous ayah's end marker, or 0 for
                            // the first lesson and for surah 1's first lesson.
                            if(addedAyahInLessons == 0 || (surahNum==1 && addedAyahInLessons==1))
                                ayaStartIndex = 0;
                            else
                            ayaStartIndex = endIndexList.get(addedAyahInLessons-1) + 1;

                            // ceilTurn flips each lesson, so lesson sizes alternate between ceil
                            // and floor, starting with ceil.
                            if (ceilTurn) {
                                ceilTurn = false;

                                // For surah 1 the end ayah is counter + size + 1 to make up for
                                // the skipped first ayah, and the text ids keep their defaults.
                                if(surahNum == 1){
                                    lesson.setStartAayah(addedAyahInLessons==1 ? 1 : addedAyahInLessons + 1);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil + 1);
                                }
                                else{
                                lesson.setStartAayah(addedAyahInLessons==0 ? 1 : addedAyahInLessons + 1);
                                lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil);
                                // Each text id is the surah's position on the page of the start
                                // marker at the given ayah index, looked up in the reversed full
                                // page list.
                                lesson.setStartTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons:addedAyahInLessons -1)).getSurahNumberList()));
                                lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1)).getSurahNumberList()));
                                }
                                lesson.setStartIndex(ayaStartIndex);
                                lesson.setEndIndex(ayaEndIndex);
                                // The start page is taken from the previous ayah's entry (or entry
                                // 0 for the first lesson), and the end page from the last ayah's
                                // entry.
                                lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                                lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1));

                                addedAyahInLessons = addedAyahInLessons + dailyAyahCeil;
                            } else {
                                ceilTurn = true;

                                if(surahNum == 1){
                                    lesson.setStartAayah(addedAyahInLessons==1 ? 1 : addedAyahInLessons + 2);
                                    lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor + 1);
                                }
                                else{
                                lesson.setStartAayah(addedAyahInLessons==0 ? 1 : addedAyahInLessons + 1);
                                lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor);
                                lesson.setStartTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1)).getSurahNumberList()));
                                lesson.setEndTextId(getSurahPositionOnPage(surahListPageBOs.get(surahListPageBOs.size() - startIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1)).getSurahNumberList()));
                                }
                                lesson.setStartIndex(ayaStartIndex);
                                lesson.setEndIndex(ayaEndIndex);
                                lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                                lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1));

                                addedAyahInLessons = addedAyahInLessons + dailyAyahFloor;
                            }
                        } else {
                            //Missing index data can only be made up by the merge step below
                            if ((totalAyah - addedAyahInLessons) > dailyAyahFloor || endIndexList.size() < totalAyah)
                                return new ArrayList<UserLesson>();
                            //Not enough index data for this lesson, count the day and try again
                            daysAdded++;
                            // When the remainder exceeds a floor-sized lesson or there are fewer
                            // end offsets than ayahs, an empty list is returned; otherwise a day
                            // is counted without a lesson so a later pass can merge the remainder.
                            continue;
                        }
                    }

                    //Set Hasanat points of the selected lesson
                    int characterCount = QADataSource.getCharacterCount(context, surahNum, lesson.getStartAayah(), lesson.getEndAayah());
                    // Hasanat points are ten per character of the lesson's ayah range.
                    int hasnatPoints = characterCount * 10;
                    lesson.setHasnatPoints(hasnatPoints);

                    lessons.add(lesson);
                    // daysAdded counts only days that produced a lesson or were skipped for
                    // missing offsets; it decides when the merge branch may run.
                    daysAdded++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TotalAddedAyah", "" + addedAyahInLessons);
            }
        }
        // Lessons are in ayah order; a merged final lesson is removed and re-added at the end, so
        // the order holds.
        return lessons;
    }

    /**
     * Method for creating the lessons based on selected Option
     */
    private ArrayList<UserLesson> createLineByLineLessons(float days, float totalAyah) {
        //Create Lessons
        int addedAyahInLessons = 0;
        // Splits the surah for the line-by-line design with the same ceil and floor alternation,
        // taking character indexes from fetchAyahIndexForLineByLineStyle instead of marker offsets
        // and setting no text ids. For surah 1 the counter starts at 1, but unlike the page split
        // the total is not reduced.
        if(surahNum == 1)
            addedAyahInLessons = 1;
        else
            addedAyahInLessons = 0;

        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();
        // If loading fails the page lists stay empty, and each later get on them throws inside the
        // loop's try.
        try {
            //Fetch PageInfo for Start and End index
            ArrayList<SurahPageBO> surahPageBOs = QADataSource.getSurahTextByNumber(context, surahNum);

            Object[] startEndIndex = parseStartEndIndex(surahPageBOs);
            if (startEndIndex.length > 0) {
                //Arraylist of start and end page numbers
                startIndexPageNum = (ArrayList<Integer>) startEndIndex[2];
                endIndexPageNum = (ArrayList<Integer>) startEndIndex[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int dailyAyahCeil = 0;
        int dailyAyahFloor = 0;
        Boolean ceilTurn = true;
        ArrayList<UserLesson> lessons = new ArrayList<UserLesson>();
        UserLesson lesson = null;

        if (totalAyah >= days) {
            dailyAyahCeil = (int) Math.ceil(totalAyah / days);

            dailyAyahFloor = (int) Math.floor(totalAyah / days);

            // Unlike the page split, the remainder merges as soon as it fits a floor-sized lesson,
            // with no day count; e.g. 10 ayahs over 3 days gives 1-4 and 5-7, then 8-10 is merged,
            // giving 1-4 and 5-10, and 9 over 3 gives 1-3 and 4-9.
            while (addedAyahInLessons < totalAyah) {
                //Check If remaining
                try {
                    lesson = new UserLesson();
                    lesson.setSurah(surahNum);
                    lesson.setCompleted(0);
                    //Handle Adding Remaining Ayah
                    if (!((totalAyah - addedAyahInLessons) <= dailyAyahFloor) && !(surahNum == 1 && (totalAyah == dailyAyahCeil || totalAyah == dailyAyahFloor))) {
                        // Taken while more than a floor-sized lesson remains, excluding the surah
                        // 1 cases where the total equals a daily size.
                        int ayaEndIndex = 0;
                        int ayaStartIndex = 0;
                        int tempEndAyah = 0;

                        tempEndAyah = (ceilTurn) ? addedAyahInLessons + dailyAyahCeil : addedAyahInLessons + dailyAyahFloor;
                        // End index is that of the lesson's last ayah and start index that of the
                        // ayah after the counter.
                        ayaEndIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, tempEndAyah);
                        ayaStartIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, addedAyahInLessons+1);
                        if (ceilTurn) {
                            ceilTurn = false;

                            if(surahNum == 1){
                                lesson.setStartAayah(addedAyahInLessons==1 ? 1 : addedAyahInLessons + 1);
                            }
                            else{
                            lesson.setStartAayah(addedAyahInLessons==0 ? 1 : addedAyahInLessons + 1);
                            }
                            lesson.setEndAayah(addedAyahInLessons + dailyAyahCeil);

                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                            lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahCeil - 1));

                            addedAyahInLessons = addedAyahInLessons + dailyAyahCeil;
                        } else {
                            ceilTurn = true;

                            lesson.setStartAayah(addedAyahInLessons==0 ? 1 : addedAyahInLessons + 1);
                            lesson.setEndAayah(addedAyahInLessons + dailyAyahFloor);

                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                            lesson.setEndPageNum(endIndexPageNum.get(addedAyahInLessons + dailyAyahFloor - 1));

                            addedAyahInLessons = addedAyahInLessons + dailyAyahFloor;
                        }

                    } else {
                        // The final lesson's end ayah is the last lesson's end plus what remains,
                        // or the whole total when no lesson exists, as when days is 1.
                        int remainingAya = 0;

                        //Check If we added any lesson or not
                        if (lessons.size() > 0) {
                            remainingAya = (int) (lessons.get(lessons.size() - 1).getEndAayah() + (totalAyah - addedAyahInLessons));
                        } else {
                            remainingAya = (int) totalAyah;
                        }
                        if(surahNum == 1){
                            // For surah 1 a separate final lesson is built; the end ayah passed to
                            // the index lookup is one higher when no lesson exists yet.
                            int endIndexOfLastAya = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, lessons.size() > 0 ? remainingAya : remainingAya + 1);
                            int ayaStartIndex = 0;

                            if(addedAyahInLessons == 1)
                                ayaStartIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, 2);
                            else
                                ayaStartIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, addedAyahInLessons+1);


                            lesson.setStartAayah(addedAyahInLessons==1 ? 1 : addedAyahInLessons + 1);
                            lesson.setEndAayah(remainingAya);
                            lesson.setStartIndex(ayaStartIndex);
                            lesson.setEndIndex(endIndexOfLastAya);
                            lesson.setStartPageNum(startIndexPageNum.get(addedAyahInLessons==0 ? addedAyahInLessons : addedAyahInLessons-1));
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya-2));
                            addedAyahInLessons =  remainingAya;
                        }
                        else
                        if (remainingAya <= totalAyah) {
                            // For other surahs the remainder extends the previous lesson, which is
                            // removed here and re-added below.
                            int ayaEndIndex = QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, remainingAya);
                            if (lessons.size() > 0) {
                                //Fetch previous lesson and update the info
                                lesson = lessons.get(lessons.size() - 1);
                                //Remove the previous Lesson
                                lessons.remove(lesson);
                            } else {
                                // With no earlier lesson, as when days is 1, the single lesson
                                // covers ayah 1 up to the total.
                                lesson.setStartAayah(1);
                                lesson.setStartIndex(QADataSource.fetchAyahIndexForLineByLineStyle(context, surahNum, 1));
                                lesson.setStartPageNum(startIndexPageNum.get(0));
                            }

                            lesson.setEndAayah(remainingAya);
                            lesson.setEndIndex(ayaEndIndex);
                            lesson.setEndPageNum(endIndexPageNum.get(remainingAya - 1));
                            // Sets the counter to the total, ending the loop.
                            addedAyahInLessons = (int) (addedAyahInLessons + (totalAyah - addedAyahInLessons));
                        }
                    }

                    //Set Hasanat points of the selected lesson
                    int characterCount = QADataSource.getCharacterCount(context, surahNum, lesson.getStartAayah(), lesson.getEndAayah());
                    int hasnatPoints = characterCount * 10;
                    lesson.setHasnatPoints(hasnatPoints);

                    // Each pass adds one lesson; a pass that throws is printed and the loop
                    // continues.
                    lessons.add(lesson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TotalAddedAyah", "" + addedAyahInLessons);
            }
        }
        // Returns an empty list when there are fewer ayahs than days.
        return lessons;
    }

    /**
     * Method for parsing the Start and End Tag for Surah Aya End
     *
     * @param surahPageBOs pages of the surah
     * @return start index list, end index list, start page numbers and end page numbers
     */
    private Object[] parseStartEndIndex(ArrayList<SurahPageBO> surahPageBOs) {
        //For storing start and end index
        ArrayList<Integer> startIndexList = new ArrayList<>();
        // The four lists are filled in step with their page lists, so entry k of an offset list
        // and entry k of its page list describe the same marker.
        ArrayList<Integer> endIndexList = new ArrayList<>();
        ArrayList<Integer> startIndexPageNum = new ArrayList<>();
        ArrayList<Integer> endIndexPageNum = new ArrayList<>();

        // These positions carry over between text items and pages and are not reset per string.
        int index = 0;
        int endIndex = 0;

        //Find Start and End index of Ayah for Surah
        for (SurahPageBO surahPageBO : surahPageBOs) {
            for (int i = 0; i < (surahPageBO).pageTextItemsList.size(); i++) {
                String str = (surahPageBO).pageTextItemsList.get(i).text;

                // Each pass looks for the next U+FD3F and U+FD3E characters two positions past
                // their last hits, recording each hit's position and page; the loop stops once no
                // further U+FD3F is found.
                do {
                    index = str.indexOf("\uFD3F", (index + 2));
                    if (index != -1) {
                        startIndexList.add(index);
                        startIndexPageNum.add(surahPageBO.getPagenumber());
                    }

                    endIndex = str.indexOf("\uFD3E", (endIndex + 2));
                    if (endIndex != -1) {
                        endIndexList.add(endIndex);
                        endIndexPageNum.add(surahPageBO.getPagenumber());
                    }

                } while (index != -1);
            }
        }

        Log.d("Start IndexList", "" + startIndexList.size());
        Log.d("End IndexList", "" + endIndexList.size());

        // Order is start offsets, end offsets, start pages, end pages; callers cast entries by
        // these positions.
        return new Object[]{startIndexList, endIndexList, startIndexPageNum, endIndexPageNum};
    }

    /**
     * Parsing list of string array to find the surah number position on a page of quran
     *
     * @param surahList surah numbers on the page
     * @return position of the surah, 0 if not found
     */
    private int getSurahPositionOnPage(String[] surahList) {
        // Returns the array index of surahNum, or 0 when it is absent, which cannot be told apart
        // from being first; a non-numeric entry makes parseInt throw to the caller.
        int position = 0;
        for (int i = 0; i < surahList.length; i++) {
            if (surahNum == Integer.parseInt(surahList[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Asynctask for fetching the day options of the guided lesson of a surah
     */
    public class FetchLessonDaysOptionAsynTask extends AsyncTask<Integer, Void, GuidedLesson> {
        /**
         * Fetches the guided lesson for the surah number passed to execute through the manager
         * singleton; with no argument it returns null, which yields the placeholder block.
         */
        @Override
        protected GuidedLesson doInBackground(Integer... params) {
            GuidedLesson lesson = null;
            if (params.length > 0) {
                QAGuidedLessonsManager qaGuidedLessonsManager = QAGuidedLessonsManager.getInstance();
                lesson = qaGuidedLessonsManager.getGuidedLesson(params[0]);
            }
            return lesson;
        }

        /**
         * Runs on the UI thread, so it can rebuild the plan blocks directly.
         */
        @Override
        protected void onPostExecute(GuidedLesson guidedLesson) {
            super.onPostExecute(guidedLesson);
            //Populate the Plan Options for Dialog
            populateDayOptions(context, guidedLesson);
        }
    }

    /**
     * Asynctask for creating the lessons
     */
    private class CreateLessonsTask extends AsyncTask<Void, Void, ArrayList<UserLesson>> {

        /**
         * Shown for the whole task and dismissed in both outcomes of onPostExecute.
         */
        ProgressDialog mLoadingDialog;

        /**
         * The progress dialog is not cancellable, so the user waits until lessons are saved or
         * creation fails.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog = new ProgressDialog(context);
            mLoadingDialog.setMessage("Creating your lessons. Thanks for your patience!");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

        /**
         * Builds and stores the lessons off the UI thread; any exception is printed and the list
         * built so far is returned, which is empty unless saving failed after splitting.
         */
        @Override
        protected ArrayList<UserLesson> doInBackground(Void... params) {
            ArrayList<UserLesson> lessons = new ArrayList<UserLesson>();
            // Without a selected plan or a loaded ayah count the empty list is returned, and
            // onPostExecute shows the could-not-create toast.
            try {

                //Lesson can be created, if user has days selected and surah info available
                if (!(selectedDays > 0 && ayahCount > 0))
                    return lessons;

                //Find the user Quran Design
                int design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
                // Design 0 uses the page split and any other value the line-by-line split; an
                // empty result makes lessons.get(0) throw, so the outer catch returns the empty
                // list.
                if (design == 0) {
                    lessons = createNormalLessons(selectedDays, ayahCount);
                } else {
                    lessons = createLineByLineLessons(selectedDays, ayahCount);
                }

                //Calculating Hasnat Points of the first lesson
                int hasnatPoints = QADataSource.getCharacterCount(context, lessons.get(0).getSurah(), lessons.get(0).getStartAayah(), lessons.get(0).getEndAayah());

                //Storing the Aya at first position in local Memorization DB
                MemorizationBO memorizationBO = new MemorizationBO();
                // The first lesson is copied field by field into a memorization record so it
                // becomes the user's current memorization.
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
                // The character count is multiplied by ten here, matching the points each lesson
                // stores.
                memorizationBO.setHasnatPoints(hasnatPoints * 10);
                memorizationBO.setReadingMode(0);

                // The record id is the one returned by the save; the first lesson is then marked
                // completed before all lessons are stored.
                memorizationBO.setId(QADataSource.saveMemorizationRecord(context, memorizationBO));

                //Make first memorization lesson completed
                lessons.get(0).setCompleted(1);

                //Storing the Lesson in local user Lesson DB
                QADataSource.saveGuidedLessonsListInDb(context, lessons, false);

                // Analytics run in their own try, so a failure there keeps the lessons already
                // saved and the returned list intact.
                try {
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_SURAH, memorizationBO.getSurah());
                    prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_DAYS, selectedDays);
                    prodViewedAction.put(QAConstants.CleverTap.Events.GUIDED_LESSON_SURAH_PLAN_TYPE, planType);

                    QAUserManager.getInstance().getCleverTapObj(context).event.push(
                            QAConstants.CleverTap.Events.GUIDED_LESSON_STARTED, prodViewedAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lessons;
        }

        /**
         * Runs on the UI thread; on success it opens the Quran screen for this surah and closes
         * both dialogs.
         */
        @Override
        protected void onPostExecute(ArrayList<UserLesson> userLessons) {
            super.onPostExecute(userLessons);
            // On failure only the progress dialog closes, so the user can pick a plan and press
            // start again.
            if (userLessons == null || userLessons.isEmpty()) {
                mLoadingDialog.dismiss();
                Toast.makeText(context, "Your lessons could not be created. Please select a plan and try again.", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(context, QuranViewActivity.class);
            // Design 2 opens the line view; every other design value, including 1, opens the page
            // view.
            if (2 == QAPrefrencesManager.getInstance(context).getUserLoginInfoBO().getQuran_design()) {
                intent.putExtra("quran-view", "line-view");
            } else {
                intent.putExtra("quran-view", "page-view");
            }

            // The read setting opens read mode; any other value opens memorization mode.
            if(QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
                intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
            }else {
                intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
            }

            intent.putExtra("SURAH_NUMBER", surahNum);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing QuranViewActivity to the top, finishing
            // the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // The progress dialog is dismissed before this dialog, after the Quran screen has been
            // started.
            mLoadingDialog.dismiss();
            dismiss();
            Toast.makeText(context, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
        }
    }
}
