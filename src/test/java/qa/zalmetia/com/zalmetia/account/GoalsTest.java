/*
 * Walks the usage step of an account whose onboarding bits are 1. Memorize is chosen first and
 * only its started intent is checked; then read is chosen on the same screen, a goal of 20 ayahs
 * and a 19:30 reminder are set, and the design selection screen follows. The saved choices and the
 * alarm the app schedules are checked last.
 */
package qa.zalmetia.com.zalmetia.account;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAAppUsageActivity;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationGoalActivity;
import qa.zalmetia.com.zalmetia.activities.QAQuranDesignSelectionActivity;
import qa.zalmetia.com.zalmetia.activities.QAReadingGoalActivity;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding GOAL step, read or memorize, with the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    @Test
    public void goalsAndReminderAreSetAndOnboardingGoesOn() throws Exception {
        AppFlow.freshInstall();
        QAAppUsageActivity usage = AccountFlow.logInAtStep("goals@user.example", 1);

        AppFlow.click(usage, R.id.opt_memo_quran);
        AppFlow.click(usage, R.id.btn_app_usage_next);
        // nextStarted takes the intent off the queue without opening it, so the memorize route is
        // dropped and the next follow reaches the reading route.
        assertEquals(QAMemorizationGoalActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

        AppFlow.click(usage, R.id.opt_read_quran);
        AppFlow.click(usage, R.id.btn_app_usage_next);
        QAReadingGoalActivity reading = AppFlow.follow();
        Spinner ayahs = reading.findViewById(R.id.sp_read_ayah_list);
        // The spinner holds strings, so the item "20" is found by its text; it is later read back
        // from preferences as the int 20.
        ayahs.setSelection(((ArrayAdapter<String>) ayahs.getAdapter()).getPosition("20"));
        AppFlow.click(reading, R.id.btn_next);

        QAMemorizationGoalActivity reminder = AppFlow.follow();
        TimePicker time = reminder.findViewById(R.id.tp_reminder);
        time.setCurrentHour(19);
        time.setCurrentMinute(30);
        // QAMemorizationGoalActivity here holds the reminder time picker; 19:30 set on the picker
        // is saved as "07:30 PM".
        AppFlow.click(reminder, R.id.btn_next);
        assertEquals(QAQuranDesignSelectionActivity.class, AppFlow.follow().getClass());

        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(reminder);
        assertEquals("read", prefs.getSharedPreferenceString("ob_quran_mode"));
        assertEquals(20, prefs.getSharedPreferenceInt("ob_ayah"));
        assertEquals("07:30 PM", prefs.getSharedPreferenceString("ob_reminder"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm queued; it must repeat once a day with its
        // trigger time at 19:30 local time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }
}
