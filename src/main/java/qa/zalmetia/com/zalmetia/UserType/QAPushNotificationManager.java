/*
 * Routes incoming push-notification bundles either to group screens or to a dialog activity.
 * processNotification checks that the bundle's "userId" (one id, or a JSON array of ids) matches
 * the current user. performAction then switches on the "action" key, fills in a default message,
 * and stores the bundle and the resolved group in fields. In the background the matching activity
 * opens directly; in the foreground showPushDialogActivity launches a dialog and registers this
 * object as its callback. notificationAccepted later reads those same fields to open the screen.
 * The shared instance from getInstance also keeps a list of pending bundles.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity;
import qa.zalmetia.com.zalmetia.activities.PushNotificationHandlerActivity;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;

public class QAPushNotificationManager implements PushNotificationHandlerActivity.PushNotificationHandlerCallback {

    /**
     * Passed as the "IMAGE_ICON" extra to the dialog activity; INFO_ICON is used only for
     * notifications that carry no action.
     */
    public static String GROUP_ICON = "GROUP_ICON";
    public static String INFO_ICON = "INFO_ICON";
    String TAG = "QAPushNotificationManager";
    /**
     * Last bundle handed to performAction; showGroupActivity and notificationAccepted read it, so
     * a newer notification replaces the one an open dialog refers to.
     */
    Bundle mNotification;
    String bodyMessage = "";
    /**
     * Set only when a group action finds its group and never reset here, so it keeps the last
     * group found until another group notification replaces it.
     */
    Group group = null;
    private Context mContext;
    /**
     * getPushNotifications returns this list itself, so callers read and change the same list the
     * manager holds.
     */
    private ArrayList<Bundle> pendingNotification = new ArrayList<>();

    public QAPushNotificationManager(Context pContext) {
        mContext = pContext;
    }

    private static QAPushNotificationManager obj = null;

    /**
     * Lazy, unsynchronized singleton: the context from the first call is kept and later arguments
     * are ignored.
     */
    public static QAPushNotificationManager getInstance(Context mContext) {
        if (obj == null)
            obj = new QAPushNotificationManager(mContext);

        return obj;
    }

    public void addPushNotifications(Bundle b) {

        pendingNotification.add(b);
    }

    public ArrayList<Bundle> getPushNotifications() {
        return pendingNotification;
    }

    public void clearAllPushNotifications() {
        pendingNotification.clear();
    }

    /**
     * Uses the int overload of ArrayList.remove, so the index must be from 0 to size-1, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void removeNotification(int index) {
        pendingNotification.remove(index);
    }


    /*******************************************************************************************
     *                 PUSH NOTIFICATIONS FOR GROUPS
     ******************************************************************************************/


    public void processNotification(Bundle notificationInfo, boolean isInBackGround) {

        // Loads the current user first, because the id comparisons below call
        // getCurrentUser().getId().
        if (QAUserManager.getInstance().currentUser == null) {
            QAUserManager.getInstance().setCurrentUserIfNull(mContext);
        }


        boolean localPerformAction = false;
        if (notificationInfo.get("userId") != null) {
            // A "[" anywhere marks the value as a JSON array such as ["a","b"], and each element
            // is compared with equals to the current id. A parse error only prints the trace,
            // leaving the flag false so nothing happens.
            if (notificationInfo.getString("userId").indexOf("[") != -1) {
                try {
                    JSONArray jsnArray = new JSONArray(notificationInfo.getString("userId"));
                    for (int index = 0; index < jsnArray.length(); index++) {
                        if (jsnArray.get(index).equals(QAUserManager.getInstance().getCurrentUser().getId())) {
                            localPerformAction = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A plain value must equal the current id exactly; a bundle with no "userId" at
                // all is dropped without any action.
                if (notificationInfo.get("userId").equals(QAUserManager.getInstance().getCurrentUser().getId())) {
                    localPerformAction = true;
                }
            }

            if (localPerformAction) {
                performAction(notificationInfo, isInBackGround);
            }
        }
    }

    public void performAction(Bundle notificationInfo, boolean isInBackGround) {
        // A missing "nm" becomes "", which each case below replaces with its own default text.
        bodyMessage = notificationInfo.getString("nm", "");
        mNotification = notificationInfo;

        if (notificationInfo.getString("action") != null) {


            String groupId;

            // Actions not listed here fall through the switch and show nothing.
            switch (notificationInfo.getString("action")) {
                case "GROUP_INVITATION":
                    if (bodyMessage.equals("")) {
                        bodyMessage = "You have received a group invitation. You want to check it out?";
                    }
                    showGroupInvitation(bodyMessage, isInBackGround);
                    break;

                case "GROUP_JOINED":
                    // If the group is not known to QAGroupManager, or "groupId" is absent, nothing
                    // is shown for this notification.
                    groupId = notificationInfo.getString("groupId");

                    if (groupId != null)
                        if (QAGroupManager.getInstance().getGroup(groupId) != null) {
                            group = QAGroupManager.getInstance().getGroup(groupId);
                            if (bodyMessage.equals("")) {
                                bodyMessage = "Someone joined your group " + group.getName() + "\n Find out who?";
                            }
                            showGroup(bodyMessage, isInBackGround);
                        }

                    break;

                case "GROUP_LEFT":
                    Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT");
                    groupId = notificationInfo.getString("groupId");
                    Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT -> groupId " + groupId);
                    if (groupId != null) {
                        Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT -> groupId not null " + groupId);
                        if (QAGroupManager.getInstance().getGroup(groupId) != null) {
                            group = QAGroupManager.getInstance().getGroup(groupId);

                            Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT -> group not null " + group.getName());
                            if (bodyMessage.equals("")) {
                                bodyMessage = "Someone left your group " + group.getName() + "\n Find out who?";
                            }

                            Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT -> Before showGroup");
                            showGroup(bodyMessage, isInBackGround);
                            Log.d(TAG, "I'M IN SWITCH -> GROUP_LEFT -> After showGroup");
                        }
                    }
                    break;

                case "PROMOTED_TO_ADMIN":
                    groupId = notificationInfo.getString("groupId");
                    group = QAGroupManager.getInstance().getGroup(groupId);
                    if (groupId != null)
                        if (QAGroupManager.getInstance().getGroup(groupId) != null) {
                            group = QAGroupManager.getInstance().getGroup(groupId);
                            if (bodyMessage.equals("")) {
                                bodyMessage = "You have been promoted to Admin of your group " + group.getName() + "\n. Now you can also edit your group";
                            }

                            showGroup(bodyMessage, isInBackGround);
                        }
                    break;

            }
        } else {
            // Without an action, only a foreground app gets the informational dialog (OK button,
            // no second button); in the background nothing happens.
            if (!isInBackGround) {
                showPushDialogActivity(bodyMessage, "OK", "", INFO_ICON, true, false);
            }
        }
    }


    /**
     * Background opens the invitation list at once; foreground asks first, and acceptance reaches
     * showGroupInvitationList through notificationAccepted.
     */
    public void showGroupInvitation(String message, boolean isInBackground) {
        if (isInBackground) {
            showGroupInvitationList();
        } else {
            showPushDialogActivity(message, "SHOW INVITATIONS", "NOT NOW", GROUP_ICON, true, true);
        }
    }

    /**
     * Both paths require the current user to be a member of the stored group: the foreground check
     * is here, the background one is inside showGroupActivity.
     */
    public void showGroup(String message, boolean isInBackground) {
        Log.d(TAG, "In showGroup");
        Log.d(TAG, "In showGroup");
        if (isInBackground) {
            showGroupActivity();
            Log.d(TAG, "BACKGROUND::: showGroup");
        } else {
            if (group != null) {
                Log.d(TAG, "FOREGROUND::: showGroup if not null");
                if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId())) {
                    Log.d(TAG, "FOREGROUND::: showGroup has member");
                    showPushDialogActivity(message, "OPEN GROUP", "NOT NOW", GROUP_ICON, true, true);
                }
            }
        }
    }

    /**
     * The extra keys are read by PushNotificationHandlerActivity. Registering this object as its
     * callback lets an accepted dialog return to notificationAccepted.
     */
    public void showPushDialogActivity(String message, String yes_btn_txt, String no_btn_txt, String image_icon, boolean showYesBtn, boolean showNoBtn) {
        Intent pushDialogBoxIntent = new Intent(mContext, PushNotificationHandlerActivity.class);
        pushDialogBoxIntent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.PushNotificationHandlerActivity");
        pushDialogBoxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pushDialogBoxIntent.putExtra("Message", message);
        pushDialogBoxIntent.putExtra("YES_BTN", yes_btn_txt);
        pushDialogBoxIntent.putExtra("NO_BTN", no_btn_txt);
        pushDialogBoxIntent.putExtra("IMAGE_ICON", image_icon);
        pushDialogBoxIntent.putExtra("SHOW_YES_BTN", showYesBtn);
        pushDialogBoxIntent.putExtra("SHOW_NO_BTN", showNoBtn);
        mContext.startActivity(pushDialogBoxIntent);
        PushNotificationHandlerActivity.setPushNotificationHandlerCallback(this);
    }

    /**
     * The group id comes from the stored bundle's "groupId" and is passed under the key "group".
     */
    public void showGroupActivity() {
        Log.d(TAG, "PushNotificationReceiverHandler :: showGroupActivity");
        if (group != null) {
            if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId())) {
                Intent groupActivityIntent = new Intent(mContext, GroupActivity.class);
                groupActivityIntent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.GroupActivity");
                groupActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("group", mNotification.getString("groupId"));
                groupActivityIntent.putExtras(bundle);
                mContext.startActivity(groupActivityIntent);
            }
        }
    }

    private void showGroupInvitationList() {
        Log.d(TAG, "PushNotificationReceiverHandler :: showGroupInvitationList");
        Intent groupActivityIntent = new Intent(mContext, GroupInvitationHandlerActivity.class);
        groupActivityIntent.setClassName(mContext.getPackageName(), "qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity");
        groupActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(groupActivityIntent);
    }

    /**
     * Replays the stored action: the three group actions share showGroupActivity, which checks
     * membership again, and invitations open the list.
     */
    @Override
    public void notificationAccepted() {
        Log.d(TAG, "PushNotificationReceiverHandler :: notificationAccepted");
        if (mNotification.getString("action") != null) {
            switch (mNotification.getString("action")) {
                case "GROUP_JOINED":
                case "GROUP_LEFT":
                case "PROMOTED_TO_ADMIN":
                    showGroupActivity();
                    break;
                case "GROUP_INVITATION":
                    showGroupInvitationList();
                    break;
            }
        }
    }
}
