/*
 * Receives an install broadcast, passes the same intent on to the Branch InstallListener, then
 * logs the intent's extras bundle and its "referrer" string extra.
 */
package com.allaza.BranchInstallerReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.branch.referral.InstallListener;

public class BranchInstallerReceiverHandler extends BroadcastReceiver {
    String TAG = "BranchInstallerReceiverHandler";
    Bundle branchInfo;
    Context context = null;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        (new InstallListener()).onReceive(context, intent);

        Log.d(TAG, "I'M IN BranchInstaller RECEIVER");

        branchInfo = intent.getExtras();
        // Null when the intent has no "referrer" extra; String.valueOf then logs the text "null".
        String rawReferrerString = intent.getStringExtra("referrer");

        Log.d(TAG, String.valueOf(branchInfo));
        Log.d(TAG, String.valueOf(rawReferrerString));
    }

}
