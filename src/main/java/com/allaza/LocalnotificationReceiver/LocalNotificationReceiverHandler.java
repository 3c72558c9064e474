/*
 * Builds a reminder notification each time its broadcast arrives, choosing the content by the
 * current user's Quran mode. In memorize mode it asks the data source for unfinished
 * memorizations. If any exist, the notification opens the Quran view at the first one; otherwise
 * it opens the main activity with a random memorization message. In read mode it opens the main
 * activity with a random reading message, and any other or missing mode posts nothing. Every path
 * ends in createLocalNotification, and any exception along the way is printed and swallowed.
 */
package com.allaza.LocalnotificationReceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class LocalNotificationReceiverHandler extends BroadcastReceiver {
    String TAG = "LocalNotificationReceiverHandler";
    Context mContext = null;
    /**
     * Notification id, raised after each post so posts from one receiver instance get distinct
     * ids; every new instance starts again at 0.
     */
    private int MY_NOTIFICATION_ID = 0;
    String mTitle = "";
    String mMessage = "";
    /**
     * Each message array holds exactly three entries, matching the index range drawn from Low and
     * High.
     */
    private String[] memorization_messages = {"I will achieve my memorization goals!", "I will continue my commitment to memorize the Quran.", "Daily reminder to memorize Quran. Start memorizing now!"};
    private String[] reading_messages = {"Don't forget to read your daily Quran portion for the day!", "An ayah a day keeps the shaytaan away. Read my daily portion of Quran!", " I will read the Quran and make it a daily habit!"};
    private String[] memorization_withlesson_messages = {"I will finish off the remainder of my memorization lesson!", " You can do it. Complete the rest of your memorization lesson!", "I will finish off my memorization for today Insha'Allah!"};
    private Random r = new Random();
    /**
     * Index math r.nextInt(High - Low) + Low - 1 becomes nextInt(3) + 1 - 1, giving 0, 1 or 2.
     */
    private int Low = 1;
    private int High = 4;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the private helpers take no context argument.
        this.mContext = context;
        Log.d(TAG, "I AM IN LOCAL NOTIFICATION RECEIVER");

        checkNotification();
    }

    private void checkNotification() {

        try {
            // Loads the user from the context before any settings are read.
            if (QAUserManager.getInstance().currentUser == null) {

                QAUserManager.getInstance().setCurrentUserIfNull(this.mContext);
            }

            // Settings and mode are null-checked before equals; the mode must match "memorize"
            // exactly, including case.
            if (QAUserManager.getInstance().getCurrentUser().getSettings() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode().equals("memorize")) {

              List<Integer> uncompletedSurahMemoList = new ArrayList<Integer>();

                uncompletedSurahMemoList = QADataSource.getUnCompletedMemorizations(this.mContext.getApplicationContext());

                // Only the first entry is used; for example, a list of [18, 36] passes 18 on.
                if (uncompletedSurahMemoList.size() > 0) {

                    startQuranPageActivity(uncompletedSurahMemoList.get(0));

                } else {
                    Intent notificationIntent = new Intent(this.mContext, QAMainActivity.class);
                    this.mTitle = "Quran Companion";
                    this.mMessage = this.memorization_messages[r.nextInt(High - Low) + Low - 1];
                    // Request code 0 is shared with the read branch; under FLAG_UPDATE_CURRENT a
                    // later post refreshes the same PendingIntent's extras.
                    createLocalNotification(mContext, this.mTitle, this.mMessage, notificationIntent, 0);
                }


            } else if (QAUserManager.getInstance().getCurrentUser().getSettings() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode().equals("read")) {
                Intent notificationIntent = new Intent(this.mContext, QAMainActivity.class);
                this.mTitle = "Quran Companion";
                this.mMessage = this.reading_messages[r.nextInt(High - Low) + Low - 1];
                createLocalNotification(mContext, this.mTitle, this.mMessage, notificationIntent, 0);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    private void startQuranPageActivity(Integer surahNum) {


        Intent intent = new Intent(mContext.getApplicationContext(), QuranViewActivity.class);

            // A design value of 2 selects the line view; any other value falls back to the page
            // view.
            if(2== QAPrefrencesManager.getInstance(this.mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_design()){

                intent.putExtra("quran-view", "line-view");

            }else{

                intent.putExtra("quran-view", "page-view");

            }


            // Any mode other than "read" gets the memo option; an exception here propagates into
            // checkNotification's catch.
            if (QAUserManager.getInstance().getSettingQuranMode().equals("read")){
                // Read mode
                intent.putExtra("quran-view-option-mode", "quran-view-read-mode");


            }else {
                //Memo mode

                intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");


            }

        intent.putExtra("SURAH_NUMBER", surahNum);

        this.mTitle = "Quran Companion";
        this.mMessage = this.memorization_withlesson_messages[r.nextInt(High - Low) + Low - 1];
        // Request code 5 differs from the 0 used for main-activity notifications.
        createLocalNotification(mContext, this.mTitle, this.mMessage, intent, 5);
    }


    private void createLocalNotification(Context context, String title, String message, Intent notificationIntent, int requestCode) {

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed and it is brought forward instead of a new copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras with
        // this intent's.
        PendingIntent intent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotifyBuilder;
        // The message is set both as collapsed text and as expanded big text; the vibration
        // pattern starts with a one-second delay, then alternates one-second on and off.
        mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setSound(alarmSound)
                .setAutoCancel(true).setWhen(when)
                .setContentIntent(intent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        // Posting before incrementing means the first notification uses id 0 and the next uses 1,
        // so earlier notifications are not replaced.
        notificationManager.notify(MY_NOTIFICATION_ID, mNotifyBuilder.build());
        MY_NOTIFICATION_ID++;
    }


}
