/*
 * Sets a reminder of 07:30 PM on the account before login, then fires the scheduled alarm twice.
 * With no memorization, the notification must open home. After a memorization for surah 2 is added
 * on the server and a launch loads it, the notification must open the Quran view on surah 2.
 * fireReminder checks that the next alarm is daily at 19:30 local time, sends its PendingIntent
 * and returns the intent saved in the latest notification.
 */
package qa.zalmetia.com.zalmetia.system;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily alarm at the chosen time posts a reminder opening the home screen or the unfinished memorization. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderOpensHomeThenTheUnfinishedMemorization() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Reminded", "remind@d14.example", "secret12");
        JsonObject reminder = new JsonObject();
        reminder.addProperty("session_token", token);
        // 07:30 PM is the value that fireReminder expects to read back as hour 19, minute 30.
        reminder.addProperty("reminder", "07:30 PM");
        AppFlow.server("/users/me/settings", reminder);
        AppFlow.logIn("remind@d14.example", "secret12");

        Intent home = fireReminder();
        assertEquals(QAMainActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened so that the launch after the sync has a running app to load the
        // memorization into.
        AppFlow.open(home);

        // a memorization begun on another device; the next start loads it
        JsonObject sync = new JsonObject();
        sync.addProperty("session_token", token);
        // Dividing currentTimeMillis by 1000 sends startTime in seconds, and completed 0 leaves
        // the memorization unfinished.
        sync.add("added_memorization", JsonParser.parseString("[{surah:2,startAayah:1,endAayah:5,quranScript:'urdu-13-script',"
                + "quranDesign:'normal',completed:0,startTime:" + System.currentTimeMillis() / 1000 + "}]"));
        AppFlow.server("/users/me/sync", sync);
        // The relaunch is what loads the memorization from the server before the second alarm
        // fires.
        AppFlow.launch();
        Intent memorization = fireReminder();
        assertEquals(QuranViewActivity.class.getName(), memorization.getComponent().getClassName());
        assertEquals(2, memorization.getIntExtra("SURAH_NUMBER", 0));
    }

    /** Checks the alarm's time, fires it, and returns what its notification opens. */
    private static Intent fireReminder() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppFlow.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        // Calendar uses the default time zone, so the hour and minute are checked in local time.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // A repeat interval of INTERVAL_DAY makes the alarm daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the operation runs what the alarm would trigger, and idling lets the
        // notification be posted before the list is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The most recently posted notification is the one this alarm produced; its content
        // intent's saved Intent is the screen it opens.
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }
}
