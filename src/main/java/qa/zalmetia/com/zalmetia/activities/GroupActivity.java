/*
 * Shows one group's details and leaderboard, and lets the user share progress, invite people, edit
 * the group or leave it. The group id comes from the launching intent; onCreate fills the header
 * from the group cached in QAGroupManager, and onResume fetches fresh data from the server, which
 * replaces the cache and redraws the header. Leaving the group and sending invites are also server
 * POSTs that update the same cache. All three requests share the mLoading flag, so only one of
 * them runs at a time and a later call is dropped while one is pending. Menu choices open
 * EditGroupActivity, a SearchUsersDialog or a LeaveGroupDialog, and those report back through the
 * callback interfaces this activity implements.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.ActionableMemberListAdapter;
import qa.zalmetia.com.zalmetia.adapter.GroupLeaderboardAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.LeaveGroupDialog;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;
import qa.zalmetia.com.zalmetia.dialog.SearchUsersDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class GroupActivity extends AppCompatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LeaveGroupDialog.OnLeaveGroupCallback,
        PopupMenu.OnMenuItemClickListener,
        ActionableMemberListAdapter.MemberActionsHandler,
        SearchUsersDialog.OnDoneAddingUsersListener,
        SearchUsersDialog.OnContactPermissionListener {
    /**
     * Set to this activity in onCreate; the share handler passes it when getting the analytics
     * object.
     */
    Context mContext;
    /**
     * Request code for the contacts permission; onRequestPermissionsResult matches on it, so both
     * places must use the same value.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 5001;
    private TextView mGroupTitleTextView, mSurahTextView,
            mMemberCountTextView, mInviteCodeTextView;
    private String mGroupId;
    private Button mShareButton;
    private RecyclerView mLeaderboard;
    private GroupLeaderboardAdapter mLeaderboardAdapter;
    private SwipeRefreshLayout mLeaderboardRefreshLayout;
    /**
     * True while a get, leave or invite request is in flight; each of those methods checks it
     * before sending and each response or error listener clears it.
     */
    private boolean mLoading;
    private ProgressDialog mLoadingDialog;
    private ActionableMemberListAdapter mMemberListAdapter;
    private SearchUsersDialog mSearchUserDialog;
    /**
     * Static, so it counts across every instance of this screen in the process; starting from -1,
     * the first four creations give 0, 1, 2, 3, and the fourth is the one that may show the rating
     * dialog before the count wraps to 0.
     */
    public static int GrouptapCount = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any error from installing the toolbar as the action bar is swallowed, so the screen
        // still opens without it.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable e){}

        mLoadingDialog = new ProgressDialog(this);
        mGroupTitleTextView = (TextView) findViewById(R.id.tv_title);
        mSurahTextView = (TextView) findViewById(R.id.tv_surah_name);
        mMemberCountTextView = (TextView) findViewById(R.id.tv_members_count);
        mInviteCodeTextView = (TextView) findViewById(R.id.tv_invite_code);
        mLeaderboardRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_leaderboard);
        mLeaderboard = (RecyclerView) findViewById(R.id.rv_leaderboard);
        mShareButton = (Button) findViewById(R.id.btn_share);

        // The group id is read from the "group" string extra; getExtras() returns null when no
        // extras were sent, so callers must always pass it.
        mGroupId = getIntent().getExtras().getString("group");
        if (QAUserManager.getInstance().currentUser == null) {
            QAUserManager.getInstance().setCurrentUserIfNull(getApplicationContext());
        }
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
        findViewById(R.id.ll_menu).setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        mContext = this;

        mLeaderboardAdapter = new GroupLeaderboardAdapter(this, mGroupId);
        mLeaderboard.setAdapter(mLeaderboardAdapter);
        mLeaderboardRefreshLayout.setOnRefreshListener(this);



        // Shows whatever the local cache already holds so the header is filled before the network
        // load that onResume starts.
        updateUIEmelemts();

        setFonts();

        // Counter step plus modulo: with the count at 2, it becomes 3 and the rating check runs;
        // with it at 3, it becomes 4 and then 0.
        GrouptapCount++;

        GrouptapCount %= 4;
        // The rating dialog shows only on that fourth visit, only if the "APP_RATE" flag is not
        // set, and only while the "nothanks_group_leaderboard" count is below 3.
        if( GrouptapCount == 3 &&
                !QAPrefrencesManager.getInstance(this).getSharedPreferenceWithoutEmail("APP_RATE")  &&
                QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceInt("nothanks_group_leaderboard") < 3) {
            RateUsDialog rateUsDialog = new RateUsDialog(this,3,6);
            rateUsDialog.show();
        }

    }

    /**
     * Applies the app's English fonts, the regular one for the title and the 500 weight for the
     * other header labels and the share button.
     */
    private void setFonts() {
        mGroupTitleTextView.setTypeface(FontUtils.getEnglishFont(this));
        mSurahTextView.setTypeface(FontUtils.getEnglishFont500(this));
        mMemberCountTextView.setTypeface(FontUtils.getEnglishFont500(this));
        ((TextView) findViewById(R.id.tv_members_text)).setTypeface(FontUtils.getEnglishFont500(this));
        mInviteCodeTextView.setTypeface(FontUtils.getEnglishFont500(this));
        mShareButton.setTypeface(FontUtils.getEnglishFont500(this));
    }

    /**
     * Reloads from the server each time the screen comes to the front, including the first time
     * after onCreate and each return from edit, share or dialogs.
     */
    @Override
    protected void onResume() {
        loadGroupInfo();
        super.onResume();
    }

    /**
     * Redraws the header from the group in QAGroupManager and tells the leaderboard adapter to
     * rebind; nothing changes if the id is null or the group is not cached.
     */
    private void updateUIEmelemts() {
        if (mGroupId != null) {
            Group group = QAGroupManager.getInstance().getGroup(mGroupId);
            if (group != null) {
                mGroupTitleTextView.setText(group.getName());
                try {
                    // If the Surah lookup throws for the group's Surah value, the label is cleared
                    // rather than showing a partial name.
                    mSurahTextView.setText("Surah " + QADataSource.getSurahInfo(this, group.getSurah()).getSurahName());
                } catch (Exception e) {
                    mSurahTextView.setText("");
                    e.printStackTrace();
                }
                // The member count is the size of the group's members list, not a server-sent
                // count.
                mMemberCountTextView.setText(String.valueOf(group.getMembers().size()));
                mInviteCodeTextView.setText(group.getInviteCode());
                mLeaderboardAdapter.notifyDataSetChanged();
                Log.d("GROUP_BASE_TEST", group.toString());
            }
        }

    }

    /**
     * Without a network the snackbar is shown and the swipe spinner is cleared; otherwise a POST
     * is sent unless another request is already running, in which case the call does nothing.
     */
    private void loadGroupInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(mLeaderboard, getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            mLeaderboardRefreshLayout.setRefreshing(false);
            return;
        }
        if (!mLoading) {
            mLoading = true;
            mLeaderboardRefreshLayout.setRefreshing(true);
            String url = "https://groups-api.example:1337/groups/get";
            // Request body: key, version, platform, device id, the session token only when one is
            // stored, and the group id.
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(this));
                String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }
                params.put("group_id", mGroupId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Volley delivers these listeners on the main thread, so they can touch views and
            // mLoading directly.
            JsonObjectRequest groupInfoRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("GroupActivity", response.toString());
                    try {
                        // A true "status" means "data" holds the whole group, which Gson maps to a
                        // Group that replaces the cached copy; a false status shows the server's
                        // "message" in an alert.
                        if (response.getBoolean("status")) {
                            JSONObject group = response.getJSONObject("data");
                            QAGroupManager.getInstance().updateGroup(new Gson().fromJson(group.toString(), Group.class));
                        } else {
                            CommonUtils.showAlertWithStatus(response.getString("message"), GroupActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The header is redrawn even after a false status or a parse error, then the
                    // spinner and the loading flag are cleared.
                    updateUIEmelemts();
                    mLeaderboardRefreshLayout.setRefreshing(false);
                    mLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only the spinner and flag are reset; the cached
                    // data stays on screen and no message is shown.
                    mLeaderboardRefreshLayout.setRefreshing(false);
                    mLoading = false;
                }
            });
            // Tagged with the group id so the request can be found in the shared queue.
            AppController.getInstance().addToRequestQueue(groupInfoRequest, "get_group_info_" + mGroupId);
        }
    }

    /**
     * Called by LeaveGroupDialog; newOwner is the member chosen to take over, or null when none
     * was picked.
     */
    @Override
    public void leaveGroup(@Nullable final ApprovedGroupMember newOwner) {
        final View mainView = findViewById(R.id.main_view);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(mLeaderboard, getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            return;
        }
        if (!mLoading) {
            mLoading = true;
            // The non-cancelable progress dialog blocks the screen until the response or error
            // listener hides it.
            mLoadingDialog.setMessage("Leaving Group...");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            String url = "https://groups-api.example:1337/groups/leave";
            JSONObject params = new JSONObject();
            // A one-element array so the listener below can read the flag it set while building
            // the request.
            final boolean [] isNewOwnerAppointed = {false};
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(this));
                String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }
                params.put("group_id", mGroupId);
                // The new owner's id is only added when one was chosen, and the same check marks
                // the flag used later for the analytics user type.
                if (newOwner != null) {
                    params.put("new_owner_id", newOwner.getId());
                    isNewOwnerAppointed[0] = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest leaveGroupRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("LeaveGroup", response.toString());
                    try {
                        if (response.getBoolean("status")) {
                            // The group is dropped from the cache first; the returned copy
                            // supplies the name and admin check used below.
                            Group removedGroup = QAGroupManager.getInstance().removeGroup(mGroupId);


                            /* Clever Tap --------*/
                            HashMap<String, Object> prodViewedAction = new HashMap<>();
                            try {
                                if (QAUserManager.getInstance().currentUser == null) {
                                    QAUserManager.getInstance().
                                            setCurrentUserIfNull(getApplicationContext());
                                }
                                QAUserManager.getInstance().updateCleverTapUserProfile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The analytics user type is "new admin" when ownership was handed
                            // over; otherwise it is admin or regular depending on whether the
                            // current user was an admin of the removed group.
                            if(isNewOwnerAppointed[0]) {
                                prodViewedAction.put(QAConstants.CleverTap.Events.LEFT_GROUP_USER_TYPE,
                                        QAConstants.CleverTap.Events.LEFT_GROUP_NEW_ADMIN);
                            }else{
                                prodViewedAction.put(QAConstants.CleverTap.Events.LEFT_GROUP_USER_TYPE,
                                        removedGroup.isAdmin(QAUserManager.getInstance().getCurrentUser()) ?
                                                QAConstants.CleverTap.Events.LEFT_GROUP_USER_TYPE_ADMIN :
                                                QAConstants.CleverTap.Events.LEFT_GROUP_USER_TYPE_REGULAR);
                            }
                            // Adds one to the profile's groups-left total and then pushes the
                            // left-group event with the user type.
                            QAUserManager.getInstance().updateCleverTapUserProfile(
                                    QAConstants.CleverTap.Profile.TOTAL_GROUPS_LEFT, 1 );
                            QAUserManager.getInstance().getCleverTapObj(GroupActivity.this).
                                    event.push(QAConstants.CleverTap.Events.LEFT_GROUP,
                                    prodViewedAction);

                            // The activity finishes only after the success snackbar is dismissed,
                            // so the user sees which group they left before the screen closes.
                            CommonUtils.showSnackBar(mainView, "You have left \"" + removedGroup.getName() + "\" group", R.color.snackbar_green).setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    GroupActivity.this.finish();
                                }
                            });
                        } else {
                            CommonUtils.showAlertWithStatus(response.getString("message"), GroupActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", GroupActivity.this);
                    }
                    // Runs after success, a false status or a parse error, so the dialog always
                    // goes away and new requests are allowed again.
                    mLoadingDialog.hide();
                    mLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the dialog is hidden, the flag cleared and a generic
                    // alert shown; the group stays in the cache.
                    mLoadingDialog.hide();
                    mLoading = false;
                    CommonUtils.showAlertWithStatus("Something went wrong", GroupActivity.this);
                }
            });
            AppController.getInstance().addToRequestQueue(leaveGroupRequest, "leave_group_" + mGroupId);

        }
    }

    /**
     * Handles the back area, the overflow menu area and the share button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
            case R.id.ll_menu:
                // The popup is anchored to the menu area; if the group is not in the cache the
                // menu is never shown.
                PopupMenu menu = new PopupMenu(GroupActivity.this, findViewById(R.id.ll_menu), Gravity.TOP);
                menu.inflate(R.menu.menu_group_actions);
                menu.setOnMenuItemClickListener(this);
                if (QAGroupManager.getInstance().getGroup(mGroupId) != null) {
                    Group group1 = QAGroupManager.getInstance().getGroup(mGroupId);
                    if (QAUserManager.getInstance().currentUser == null) {
                        QAUserManager.getInstance().setCurrentUserIfNull(this.getApplicationContext());
                    }
                    if (group1 != null) {
                        // Admins see Edit and not Invite; other members see Invite only when the
                        // group type is set and is not "private", and never see Edit.
                        if (group1.isAdminLoggedIn()) {
                            menu.getMenu().findItem(R.id.menu_edit_group).setVisible(true);
                            menu.getMenu().findItem(R.id.menu_invite_friends).setVisible(false);
                        } else {
                            if (group1.getGroupType() != null && !group1.getGroupType().equals("private")) {
                                menu.getMenu().findItem(R.id.menu_invite_friends).setVisible(true);
                            } else {
                                menu.getMenu().findItem(R.id.menu_invite_friends).setVisible(false);
                            }
                            menu.getMenu().findItem(R.id.menu_edit_group).setVisible(false);
                        }

                        menu.show();
                    } else {
                        Toast.makeText(this, "Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Builds a share intent with a text message, a subject and a screenshot of the main
            // view as an image stream, then logs a share event; any exception in these steps is
            // logged and shown as a toast.
            case R.id.btn_share:
                try{
                // The message includes the current Surah label text, so it reads "Surah" plus the
                // name, or is empty if the lookup failed.
                String SHARE_LINK = "Alhamdulillah, I've achieved my group challenge of memorizing " + mSurahTextView.getText()
                        + " using #" + v.getContext().getString(R.string.app_name) + ", I know you can do it too! "
                        + "https://play.google.com/store/apps/details?id="
                        + v.getContext().getPackageName();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                String shareBody="Alhamdulillah, I achieved it :-)";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_LINK);
                // savebitmap renders the main view; its return value is sent as EXTRA_STREAM for
                // the chooser target to read the image.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.savebitmap(findViewById(R.id.main_view)));
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                    /* CleverTap - Shared ---- */
                HashMap<String, Object> prodViewedAction = new HashMap<>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE,
                        QAConstants.CleverTap.Events.SHARED_MODE_GROUP_LEADERBOARD);
                QAUserManager.getInstance().getCleverTapObj(mContext).
                        event.push(QAConstants.CleverTap.Events.SHARED,
                        prodViewedAction);
                } catch (Exception e) {
                    Log.e("GroupActivity", "Share failed", e);
                    Toast.makeText(this, "Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Any RESULT_OK return, such as from EditGroupActivity started with code 0, redraws the header
     * from the cache; onResume then reloads from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            updateUIEmelemts();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Handles the popup actions; the group is read from the cache and assumed present, which
     * onClick ensures by showing the menu only for a cached group.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Group group = QAGroupManager.getInstance().getGroup(mGroupId);
        if (QAUserManager.getInstance().currentUser == null) {
            QAUserManager.getInstance().setCurrentUserIfNull(this.getApplicationContext());
        }
        switch (item.getItemId()) {
            case R.id.menu_edit_group:
                // The admin check is repeated here, so a non-admin reaching this item gets a
                // snackbar instead of the edit screen.
                if(group.isAdminLoggedIn()) {
                    Intent intent = new Intent(this, EditGroupActivity.class);
                    Bundle args = new Bundle();
                    // The whole Group is passed as a Serializable extra under "group", with
                    // request code 0.
                    args.putSerializable("group", group);
                    intent.putExtras(args);
                    startActivityForResult(intent, 0);
                } else {
                    CommonUtils.showSnackBar(mLeaderboardRefreshLayout, "Only admin can edit group", R.color.snackbar_red);
                }
                break;

            case R.id.menu_invite_friends:
                // A fresh adapter is built for the group on every invite action; it collects the
                // chosen people and later supplies their ids to sendInvitationToGroupMembers.
                mMemberListAdapter=new ActionableMemberListAdapter(this,
                        group, this);
                mSearchUserDialog = new SearchUsersDialog(this, this,this);
                // Current members are passed so the search dialog can hide them from the choices.
                mSearchUserDialog.setHideMembers(new ArrayList<>(group.getMembers()));
                mSearchUserDialog.show();
                mSearchUserDialog.setDoneButtonTextChange("INVITE NOW");
                mSearchUserDialog.setGroupType("public") ;
                // Contact and social invitees come from the new adapter, with an empty list for
                // app users.
                mSearchUserDialog.setList(mMemberListAdapter.getContactListUsers(), new ArrayList<BaseUser>(), mMemberListAdapter.getFBInvitees());
                break;
            case R.id.menu_leave_group:
                // The dialog gets whether the current user is an admin and the normal members
                // list, and calls leaveGroup on this activity when confirmed.
                new LeaveGroupDialog(this, group.isAdmin(QAUserManager.getInstance().getCurrentUser()), group.getNormalMembers(), this).show();
                break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog so it does not outlive the activity window.
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Required by the member-actions interface; promote, demote and remove have no effect on this
     * screen.
     */
    @Override
    public void onPromoteMember(ApprovedGroupMember member) {
        //No impact
    }

    @Override
    public void onDemoteMember(ApprovedGroupMember member) {
        //No impact
    }

    @Override
    public void onRemoveMember(BaseUser member) {
        //No impact
    }

    /**
     * Called by the search dialog when the user confirms; if all three lists are empty a snackbar
     * says so and nothing is sent.
     */
    @Override
    public void onDoneAddingUsers(ArrayList<BaseUser> contactListUsers, ArrayList<BaseUser> users, ArrayList<BaseUser> fbFriends) {
        if (contactListUsers.size() == 0 && users.size() == 0 && fbFriends.size() == 0) {
            CommonUtils.showSnackBar(mLeaderboardRefreshLayout, getString(R.string.no_invites_text), R.color.snackbar_red);
        } else {
            // The adapter takes the chosen people first, because sendInvitationToGroupMembers
            // reads the invitee ids from it.
            mMemberListAdapter.setList(contactListUsers, users, fbFriends);
            sendInvitationToGroupMembers();

        }

    }

    /**
     * Sends the group's current name and Surah along with the invitee, social invitee and removal
     * ids from the member adapter to the update endpoint.
     */
    private void sendInvitationToGroupMembers() {
        final View mainView = findViewById(R.id.main_view);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(mainView, getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            return;
        }
        if (!mLoading) {
            mLoading = true;
            mLoadingDialog.setMessage("Sending Invitation...");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            // The group is read from the cache once; the same object is sent, then updated from
            // the response and stored back.
            final Group mGroup = QAGroupManager.getInstance().getGroup(mGroupId);
            String url = "https://groups-api.example:1337/groups/update";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(this));
                String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }
                params.put("group_id", mGroup.getId());
                params.put("name", mGroup.getName());
                params.put("surah", mGroup.getSurah());
                params.put("invitees", mMemberListAdapter.getInviteeIds());
                params.put("fb_invitees", mMemberListAdapter.getFBInviteeIds());
                params.put("removals", mMemberListAdapter.getRemovalIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest updategroupRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Sending Invitation", response.toString());
                    try {
                        // On a true status the cached group takes the server's name, Surah,
                        // members and invitees, is stored again, and is returned as a RESULT_OK
                        // result under "group" for whatever started this activity.
                        if (response.getBoolean("status")) {
                            JSONObject group = response.getJSONObject("data");
                            mGroup.setName(group.getString("name"));
                            mGroup.setSurah(group.getInt("surah"));
                            mGroup.setMembers(group.getJSONArray("members"));
                            mGroup.setInvitees(group.getJSONArray("invitees"));
                            QAGroupManager.getInstance().updateGroup(mGroup);
                            Intent intent = new Intent();
                            Bundle args = new Bundle();
                            args.putSerializable("group", mGroup);
                            intent.putExtras(args);
                            setResult(RESULT_OK, intent);


                            // The adapter is pointed at the updated group so later invites start
                            // from the new member and invitee lists.
                            mMemberListAdapter.setGroup(mGroup);
                            CommonUtils.showSnackBar(mainView, getString(R.string.send_invitation), R.color.snackbar_green);
                        } else {
                            CommonUtils.showAlertWithStatus(response.getString("message"), GroupActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", GroupActivity.this);
                    }
                    // Runs after success, a false status or a parse error, clearing the flag and
                    // hiding the dialog.
                    mLoading = false;
                    mLoadingDialog.hide();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A request error shows a generic alert and leaves the cached group unchanged.
                    CommonUtils.showAlertWithStatus("Something went wrong", GroupActivity.this);
                    mLoading = false;
                    mLoadingDialog.hide();
                }
            });
            AppController.getInstance().addToRequestQueue(updategroupRequest, "get_group_info_" + mGroup.getId());
        }
    }

    /**
     * Called by the search dialog when it needs contacts; both paths request READ_CONTACTS with
     * the same code, and the result arrives in onRequestPermissionsResult.
     */
    @Override
    public void OnContactPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);
        }

    }

    /**
     * When READ_CONTACTS is granted, the search dialog's contact-reading task is started; a denial
     * or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // mSearchUserDialog is set before the dialog can ask for the permission, so it
                    // is present when this result arrives.
                    mSearchUserDialog.getContactReadPermissionAsyncTak().execute((Void[]) null);
                }
                return;
            }
        }
    }
}
