/*
 * Used during onboarding to pick the time of the daily reminder. onCreate parses the stored
 * reminder with the shared "hh:mm a" format into the time picker. Next formats the picker's hour
 * and minute back with the same format, so the stored text and the parsed text keep one shape. It
 * then writes the reminder, marks GOAL done and calls startOnboardingBeforeSurah to continue.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Last screen of the onboarding GOAL step: picks the time of the daily reminder. Next stores it
 * in the user settings and the "ob_reminder" preference, arms the daily alarm, marks GOAL done
 * and continues the onboarding flow.
 */
public class QAMemorizationGoalActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private TimePicker mReminderTimePicker;
    /**
     * The reminder format that QAAlarmManger parses, e.g. "07:30 PM".
     */
    private final SimpleDateFormat mReminderFormat = new SimpleDateFormat("hh:mm a");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_04);
        mContext = this;
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mReminderTimePicker = (TimePicker) findViewById(R.id.tp_reminder);

        // Starts at the user's current reminder. A missing or unreadable one keeps the picker's
        // default, the current time.
        String reminder = QAUserManager.getInstance().getCurrentUser().getSettings().getReminder();
        // Null and empty reminders are skipped without parsing.
        if (reminder != null && !reminder.isEmpty()) {
            try {
                Calendar calendar = Calendar.getInstance();
                // Only the time of day matters: "07:30 PM" parses to a date whose HOUR_OF_DAY is
                // 19 and whose MINUTE is 30, and the date part is ignored.
                calendar.setTime(mReminderFormat.parse(reminder));
                // TimePicker takes the hour in 24-hour form, which HOUR_OF_DAY supplies.
                mReminderTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                mReminderTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        setFonts();
    }

    void setFonts() {
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
            case R.id.btn_next:
                // Today's date is used only as a carrier for the time: a picker at 19:05 formats
                // to "07:05 PM".
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, mReminderTimePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, mReminderTimePicker.getCurrentMinute());
                String reminder = mReminderFormat.format(calendar.getTime());

                // The same text goes to the user settings, the "ob_reminder" preference and the
                // reminder alarm, so all three hold one value.
                QAUserManager.getInstance().getCurrentUser().getSettings().setReminder(reminder);
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_reminder", reminder);
                QAUserManager.getInstance().currentUserSetLocalPushNotification(reminder);

                // GOAL is marked done before the flow continues.
                QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.GOAL);
                QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                break;
        }
    }
}
