/*
 * Schedules and cancels one daily repeating alarm that broadcasts to
 * LocalNotificationReceiverHandler. The broadcast PendingIntent is built once in the constructor
 * and shared by the set and cancel methods, so a cancel matches the alarm this instance set.
 * getInstance keeps a single instance made with the first Context it receives.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.allaza.LocalnotificationReceiver.LocalNotificationReceiverHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QAAlarmManger {
    String TAG = "QAAlarmManger";
    private static QAAlarmManger obj = null;
    private Context mContext;
    private static int ALARM_MANGER_NOTIFICATIO_ID = 50;
    Intent intent1;
    PendingIntent pendingIntent;

    public QAAlarmManger(Context pContext) {
        this.mContext = pContext;

        intent1 = new Intent(mContext, LocalNotificationReceiverHandler.class);
        // Request code 50 with FLAG_UPDATE_CURRENT identifies this broadcast; scheduling again
        // with it replaces the earlier alarm rather than adding one.
        pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_MANGER_NOTIFICATIO_ID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);


    }

    public static QAAlarmManger getInstance(Context mContext) {
        if (obj == null)
            obj = new QAAlarmManger(mContext);
        return obj;
    }

    /**
     * Expects a 12-hour time such as "07:30 PM"; a null or empty time or a null context does
     * nothing, and an unparseable string is logged with no alarm set.
     */
    public void setLocalPushNotification(Context ctx, String time) {
        if (time != null && !time.isEmpty() && ctx != null) {

            Calendar calendar = Calendar.getInstance();

            final SimpleDateFormat date12Format = new SimpleDateFormat("hh:mm a");
            final SimpleDateFormat date24FormatHour = new SimpleDateFormat("HH");
            final SimpleDateFormat date24FormatMint = new SimpleDateFormat("mm");
            try {
                // Parsing and then reformatting as "HH" and "mm" turns "07:30 PM" into hour 19 and
                // minute 30.
                int hour = Integer.parseInt(date24FormatHour.format(date12Format.parse(time)));
                int mint = Integer.parseInt(date24FormatMint.format(date12Format.parse(time)));

                // The first trigger is always the next day: set at 10:00 for 19:30, it first fires
                // tomorrow at 19:30, then every INTERVAL_DAY.
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, mint);
                calendar.set(Calendar.SECOND, 0);


                AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                Log.i(TAG, "setLocalPushNotification");
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    public void cancelLocalPushNotification(Context ctx) {
        Log.i(TAG, "cancelLocalPushNotification");
        if (ctx != null) {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }


}
