/*
 * Handles an incoming push broadcast by copying the intent extras, loading a current user if none
 * is set, and acting only when that user's settings have notifications enabled. It then posts a
 * system notification built from the extras. If the app is in the foreground, it hands the extras
 * straight to the push manager with showNotification true and cancels the posted notification.
 * Otherwise it queues the extras with showNotification false. onReceive and createNotification
 * share the extras bundle and the NotificationManager through fields, so createNotification must
 * run before the cancel.
 */
package com.allaza.Pushnotificationreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAPushNotificationManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QASplashActivity;
import qa.zalmetia.com.zalmetia.app.QALifecycleHandler;

public class PushNotificationReceiverHandler extends BroadcastReceiver {
    String TAG = "PushNotificationReceiverHandler";
    Context mContext = null;
    /**
     * A fixed id, so each new push replaces the previous notification and the foreground path can
     * cancel it by this id.
     */
    private static final int MY_NOTIFICATION_ID=1234;
    NotificationManager mNotificationManager;
    Bundle notification;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        Log.d(TAG, "I'M IN NOTIFICATION RECEIVER");
        try {
            if (intent != null) {

                // When the intent is null, the bundle keeps whatever value it already held.
                notification = intent.getExtras();
            }


            if (QAUserManager.getInstance().currentUser == null) {

                QAUserManager.getInstance().setCurrentUserIfNull(this.mContext);
            }
            // Each link of the chain is null-checked before the enabled flag is read.
            if (QAUserManager.getInstance().getCurrentUser() != null && QAUserManager.getInstance().getCurrentUser().getSettings() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getNotificationEnabled()) {

                createNotification(this.mContext);
                QALifecycleHandler.getInstance();
                if (QALifecycleHandler.isApplicationInForeground() ) {

                    // app is in foreground: process the notification right away
                    notification.putBoolean("showNotification", true);
                    QAPushNotificationManager.getInstance(this.mContext).processNotification(this.notification, false);
                    // The extras have already been handed over with showNotification true, so the
                    // system notification posted above is removed.
                    mNotificationManager.cancel(MY_NOTIFICATION_ID);

                }else{
                    //calls when app is not in foreground...
                    notification.putBoolean("showNotification", false);
                    // In the background the extras are stored with showNotification false instead
                    // of being processed now.
                    QAPushNotificationManager.getInstance(this.mContext).addPushNotifications(this.notification);


                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void createNotification(Context context) {
        // Nothing is posted unless the "nm" extra is present and non-empty; "nt" supplies the
        // title and may be null.
        if(this.notification != null  && this.notification.getString("nm") != null && !this.notification.getString("nm").isEmpty()) {
            String title = this.notification.getString("nt");
            String msg = this.notification.getString("nm");
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setAutoCancel(true);
            // This is the only place the manager field is assigned, which onReceive relies on for
            // the cancel.
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            QALifecycleHandler.getInstance();
            // A stored pending intent is copied into a fresh Intent and used as the tap target;
            // otherwise a tap opens the splash activity.
            if (  ((null != QALifecycleHandler.getPendingIntent()))) {
                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, new Intent(QALifecycleHandler.mPendingIntent), PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
            } else {
                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, QASplashActivity.class), 0);
                mBuilder.setContentIntent(pIntent);
            }
            mNotificationManager.notify(MY_NOTIFICATION_ID, mBuilder.build());

        }
    }

}
