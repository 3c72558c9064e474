/*
 * Turns an incoming broadcast into a status-bar notification: the intent's "mp_message" extra
 * becomes the text and "mp_title" the title.
 */
package com.zalmetia.memorizequran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zalmetia.qurancompanion.memorizequran.R;

public class QABroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String mp_message = intent.getExtras().getString("mp_message");
        String mp_title = intent.getExtras().getString("mp_title");

        // Nothing is shown without a message, and because every notification uses id 0, each new
        // one replaces the last.
        if (mp_message != null)
            NotificationManagerCompat.from(context).notify(0, new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mp_title).setContentText(mp_message).build());
    }
}
