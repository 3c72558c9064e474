/*
 * Keeps one pending deep-link Bundle and later turns it into a screen. processNotification saves
 * any "~campaign" value as the referral preference and, once a current user is loaded, hands the
 * bundle to performAction, which switches on its "action" key and starts the matching activity
 * from the held Context. The group field carries a group found by an "open_group" link to the
 * group-screen methods. getInstance keeps the instance made with the first Context it receives.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity;
import qa.zalmetia.com.zalmetia.activities.QADashboard;
import qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QABranchManager {
    String TAG = "QABranchManager";
    private Context mContext;
    private static QABranchManager obj = null;
    Bundle mNotification;

    /**
     * Set only by an open_group link whose group is found, and keeps its value across later calls.
     */
    Group group  = null;
    Bundle pendingNotification = null;
    public QABranchManager(Context pContext) {
        this.mContext = pContext;
    }

    public static QABranchManager getInstance(Context mContext) {
        if (obj == null)
            obj = new QABranchManager(mContext);
        return obj;
    }

    /**
     * Replaces any earlier pending link; only the latest is kept until performAction consumes it.
     */
    public void addBranchNotifications(Bundle notification) {
        pendingNotification = notification;
    }

    public void clearBranchNotifications() {
        pendingNotification = null;
    }

    /**
     * A null or empty bundle is ignored and left in place. A non-empty "~campaign" overwrites the
     * stored referral even when no action follows.
     */
    public void processNotification(boolean isAppInBackground) {
        Log.d(TAG, String.valueOf("::processNotification :"+pendingNotification));
        if (pendingNotification != null && pendingNotification.size() > 0) {
            Log.v("process:::REFERRAL ", QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));
            if(pendingNotification.getString("~campaign") != null && !pendingNotification.getString("~campaign").isEmpty())
            {
                QAPrefrencesManager.getInstance(mContext).setSharedPreferenceReferral("referral",pendingNotification.getString("~campaign"));
            }
            Log.v("process:::REFERRAL ", QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));
            // The current user is loaded before dispatch because the group paths read the current
            // user's id; while nobody is signed in, the link stays pending.
            if (QAUserManager.getInstance().currentUser == null)
                QAUserManager.getInstance().setCurrentUserIfNull(mContext);

            // A bundle without an "action" key also stays pending.
            if (pendingNotification.getString("action") != null && QAUserManager.getInstance().currentUser != null) {
                performAction(pendingNotification,isAppInBackground);
            }

        }
    }
    /**
     * mNotification keeps the last bundle handled. The pending bundle is cleared before routing,
     * so an unknown action or a link that opens nothing is still consumed.
     */
    public void performAction(Bundle notificationInfo, boolean isAppInBackground)
    {
        mNotification = notificationInfo;
        if (notificationInfo.getString("action") != null) {
            clearBranchNotifications();
            switch (notificationInfo.getString("action")) {
                case "open_group_invitations":
                    showGroupInvitation(isAppInBackground);
                    break;
                case "open_group":
                    String groupId = notificationInfo.getString("group_id");
                    if (groupId != null && !groupId.isEmpty()) {
                        // A non-empty group_id that QAGroupManager does not hold opens nothing; a
                        // found group is stored in the group field for showGroupLeaderBoard.
                        if (QAGroupManager.getInstance().getGroup(groupId) != null ) {
                            group = QAGroupManager.getInstance().getGroup(groupId);
                            showGroupLeaderBoard(isAppInBackground);
                        }
                        } else {
                            // Reached when group_id is missing or empty, not when the group is
                            // unknown; it opens the main screen with the group list requested.
                            showGroupChallenges(isAppInBackground);
                        }
                   break;
                case "open_dashboard":
                    showDashboard(isAppInBackground);
                    break;
                case "open_leaderboard":
                    String type = notificationInfo.getString("type");
                    // A missing or empty type falls back to "global".
                    if (type != null && !type.isEmpty()) {
                        showLeaderBoard(isAppInBackground,type);
                    }
                    else
                    {
                        type = "global";
                        showLeaderBoard(isAppInBackground,type);

                    }
                    break;
                case "start":
                    showSurahList(isAppInBackground);
                    break;
                case "open_surah":
                    String surah = notificationInfo.getString("surah");

                    if (surah != null && !surah.isEmpty()) {
                        String page =  notificationInfo.getString("page");
                        String aayah =  notificationInfo.getString("aayah");
                         // A non-numeric surah makes Integer.parseInt throw NumberFormatException,
                         // which nothing here catches.
                         showSpecificSurah(isAppInBackground,Integer.parseInt(surah));
                    }
                    break;
            }

        }
    }


    /**
     * Design value 2 gives the line view and any other value the page view; a "read" mode setting
     * gives read mode, anything else memorize mode. FLAG_ACTIVITY_NEW_TASK, used on every start
     * here, is what Android requires when starting an activity from a non-Activity Context.
     */
    private void showSpecificSurah(boolean isAppInBackground, int surahNumber) {
        Intent intent = new Intent(mContext, QuranViewActivity.class);

        if (2 == QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_design()) {
            intent.putExtra("quran-view", "line-view");
        } else {
            intent.putExtra("quran-view", "page-view");
        }
        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
        } else {
            intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
        }
        intent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.QuranViewActivity");

        intent.putExtra("SURAH_NUMBER", surahNumber);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * In this and the other show methods, both branches of the background flag start the same
     * screen.
     */
    public void showGroupInvitation(boolean isAppInBackground) {
        if (isAppInBackground) {
            showGroupInvitationList();
        } else {
            showGroupInvitationList();
        }
    }

    public void showSurahList(boolean isAppInBackground) {
        if (isAppInBackground) {
            Log.d(TAG, "BACKGROUND::: showDashboard");
            startMainActivity(false);
        } else {
            Log.d(TAG, "FOREGROUND::: showDashboard");
            startMainActivity(false);
        }
    }

    /**
     * With isShowGroup true the extra isShowGroupList=true is added; otherwise the main screen
     * starts with no extras.
     */
    private void startMainActivity( boolean isShowGroup)
    {
        Intent intent = new Intent(mContext,QAMainActivity.class);
        intent.setClassName(mContext.getPackageName(),"qa.zalmetia.com.zalmetia.activities.QAMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "::startMainActivity:: "+isShowGroup);
        if(isShowGroup)
        {
            Bundle args = new Bundle();
            args.putBoolean("isShowGroupList", true);
            intent.putExtras(args);
        }
        mContext.startActivity(intent);
    }
    public void showDashboard(boolean isAppInBackground) {
        if (isAppInBackground) {
            Log.d(TAG, "BACKGROUND::: showDashboard");
            startDashBoard();
        } else {
            Log.d(TAG, "FOREGROUND::: showDashboard");
            startDashBoard();
        }
    }

    private void  startDashBoard()
    {
        Intent intent = new Intent(mContext,QADashboard.class);
        intent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.QADashboard");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    public void showLeaderBoard(boolean isAppInBackground,String type) {
        if (isAppInBackground) {
            Log.d(TAG, "BACKGROUND::: showDashboard");
            startLeaderBoard(type);
        } else {
            Log.d(TAG, "FOREGROUND::: showDashboard");
            startLeaderBoard(type);
        }
    }
    private void startLeaderBoard(String type)
    {
        // The leaderboard kind travels as the "type" extra, for example "global".
        Intent intent = new Intent(mContext,QALeaderBoardActivity.class);
        intent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle args = new Bundle();
        args.putString("type",type);
        intent.putExtras(args);
        mContext.startActivity(intent);
    }
    /**
     * Opens the group only when group is set and the current user is a member; the user lookup
     * needs a current user, which processNotification ensures before dispatch.
     */
    public void showGroupLeaderBoard(boolean isAppInBackground) {
        if (isAppInBackground) {
            if (group != null) {

                Log.d(TAG, "BACKGROUND::: showGroup if not null");
                if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId())) {
                    Log.d(TAG, "BACKGROUND::: showGroup has member");
                    showGroupActivity();
                }
            }
        } else {
            if (group != null) {
                Log.d(TAG, "FOREGROUND::: showGroup if not null");
                if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId())) {
                    Log.d(TAG, "FOREGROUND::: showGroup has member");
                    showGroupActivity();
                }
            }

        }
    }

    public void showGroupChallenges(boolean isAppInBackground) {
        if (isAppInBackground) {
            Log.d(TAG, "BACKGROUND::: showGroup");
            startMainActivity(true);
        } else {
            startMainActivity(true);
        }
    }

    /**
     * Membership is checked again here, and only the group's id, not the object, is passed as the
     * "group" extra.
     */
    public void showGroupActivity()
    {
        if (group != null){
            if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId())) {
                Intent intent = new Intent(mContext, GroupActivity.class);
                intent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.GroupActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle args = new Bundle();
                args.putString("group", group.getId());
                intent.putExtras(args);
                mContext.startActivity(intent);
            }
        }
    }

    private void showGroupInvitationList() {
        Log.d(TAG, "PushNotificationReceiverHandler :: showGroupInvitationList");
        Intent intent = new Intent(mContext, GroupInvitationHandlerActivity.class);
        intent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
