/*
 * Runs an onboarding step where the user picks a daily Quran reading goal, counted in ayahs, from
 * a spinner. onCreate fills the spinner with the choices 1–10 and then 15–100 in steps of 5, and
 * preselects the goal already stored on the current user. Next and Skip both read the selected
 * value and push a CleverTap goal event marked as set or skipped. Only Next also stores the value
 * on the user and in shared preferences. Both then open the memorization-goal screen.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAReadingGoalActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button mSkipBtn, mNextBtn;
    private View mReadAyahGoalView, mBackButton;
    private Spinner mReadAyahListSpinner;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_03);
        // Keeps the activity as a Context; setFonts takes the application context from it and the
        // preferences manager receives it on Next.
        mContext=this;
        mReadAyahGoalView= this.findViewById(R.id.ll_read_ayah_goal);
        mReadAyahGoalView.setOnClickListener(this);

        mBackButton =this.findViewById(R.id.ll_back_menu);
        mBackButton.setOnClickListener(this);
        mNextBtn =(Button)findViewById(R.id.btn_next);
        mNextBtn.setOnClickListener(this);
        mSkipBtn =(Button)findViewById(R.id.btn_skip);
        mSkipBtn.setOnClickListener(this);
        mReadAyahListSpinner=(Spinner)findViewById(R.id.sp_read_ayah_list);
        mReadAyahListSpinner.setOnItemSelectedListener(this);

        // The counter is declared outside the loop because the loop body also moves it forward, in
        // the else branch.
        int aayahNumer=0;
        List<String> ayahList = new ArrayList<String>();
        // Counts 1 to 10 one at a time, so ayahList gets 28 entries in all: ten single steps, then
        // eighteen multiples of five.
        for(aayahNumer=1;aayahNumer<=100;aayahNumer++){
            if (aayahNumer>=1 && aayahNumer<=10)
            {
                ayahList.add(String.valueOf(aayahNumer));
            }
            else if (aayahNumer>10 && aayahNumer<=100)
            {
                // Above 10 the body adds 4 and the loop header adds 1. So 11 becomes 15, then 16
                // becomes 20, and so on to 96 becoming 100, which ends the loop at 101.
                aayahNumer=aayahNumer+4;
                ayahList.add(String.valueOf(aayahNumer));
            }
        }

        // The spinner items are Strings, so later reads cast them back to String and parse them
        // into an int.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, ayahList);

        dataAdapter.setDropDownViewResource(R.layout.mainactivity_spinner_dropdown);

        // attaching data adapter to spinner
        mReadAyahListSpinner.setAdapter(dataAdapter);

        // The stored goal is turned into text because getPosition matches items by equals on these
        // Strings. A stored 20 selects "20"; a stored goal that is not among the 28 choices is not
        // found.
        String compareValue=String.valueOf(QAUserManager.getInstance().getCurrentUser().getSettings().getGoal().getReading());
        if(!compareValue.equals(null)){
            int spinnerPosition = dataAdapter.getPosition(compareValue);
            mReadAyahListSpinner.setSelection(spinnerPosition);
        }

        setFonts();

    }

    /**
     * Gives the message and the two labels their typefaces, and sets the button typefaces again by
     * looking them up by id. Must run after setContentView, as onCreate does.
     */
    void setFonts() {

        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_read_text)).setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_ayah_text)).setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_skip)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        // The back row and the goal row are plain views, so all four clickable ids go through this
        // one listener.
        switch (v.getId()) {
            case R.id.ll_back_menu:
                this.finish();
                break;
            case R.id.ll_read_ayah_goal:
                // Tapping anywhere on the goal row opens the spinner's dropdown as if the spinner
                // itself was tapped.
                mReadAyahListSpinner.performClick();
                break;
            case R.id.btn_next:
                // Reads the selection at click time, since onItemSelected keeps nothing; the value
                // is then parsed back to an int.
                String val = (String)mReadAyahListSpinner.getItemAtPosition(mReadAyahListSpinner.getSelectedItemPosition());
                int ayah=Integer.parseInt(val);
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The user profile is sent to CleverTap before the event is pushed.
                QAUserManager.getInstance().updateCleverTapUserProfile();
                params.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_AAYAHS, ayah);
                params.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_SET,QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_SET_YES);
                params.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_LOCATION,QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_LOCATION_ONBOARDING);
                QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL, params);
                // The goal is stored on the user only after the event has been pushed; Skip leaves
                // it unchanged.
                QAUserManager.getInstance().getCurrentUser().getSettings().getGoal().setReading(ayah);
                // The chosen count is also saved in shared preferences under "ob_ayah".
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_ayah", ayah);
                changeScreen();

                break;
            case R.id.btn_skip:
                // Skip parses the selection too, so the event still reports the shown count,
                // tagged as skipped.
                String skipStr = (String)mReadAyahListSpinner.getItemAtPosition(mReadAyahListSpinner.getSelectedItemPosition());
                int skipAyah = Integer.parseInt(skipStr);
                HashMap<String, Object> skipParams = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                skipParams.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_AAYAHS, skipAyah);
                skipParams.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_SET,QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_SET_SKIPPED);
                skipParams.put(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_LOCATION,QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL_LOCATION_ONBOARDING);
                QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.DAILY_READING_QURAN_GOAL, skipParams);
                changeScreen();
                break;
        }
    }

    /**
     * Starts the memorization-goal screen without finishing this one, so going back returns to the
     * reading goal.
     */
    private void changeScreen() {

        Intent intent = new Intent(this, QAMemorizationGoalActivity.class);
        startActivity(intent);

    }

    /**
     * Required by OnItemSelectedListener; a selection is read only when Next or Skip is clicked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
