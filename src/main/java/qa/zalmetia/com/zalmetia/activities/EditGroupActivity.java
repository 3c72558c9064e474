/*
 * Edits an existing group passed in as a serialized "group" extra: its name, surah and member
 * list. Save posts the edited name, surah and member changes. Promote and demote calls from the
 * member adapter post their own requests. When any of these requests succeeds, the response's data
 * object overwrites the group's name, surah, members and invitees. The refreshed group is stored
 * through QAGroupManager and returned to the caller as RESULT_OK. Add member opens
 * SearchUsersDialog seeded with users already chosen, and its done callback hands the picks back
 * to the adapter. Contact permission is requested on the dialog's behalf, and a grant starts the
 * dialog's contact task.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.adapter.ActionableMemberListAdapter;
import qa.zalmetia.com.zalmetia.adapter.SurahSpinnerAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.SearchUsersDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * The activity passes itself to the member adapter as its action handler and to SearchUsersDialog
 * as both of its listeners, so member actions, finished selections and permission requests all
 * come back here.
 */
public class EditGroupActivity extends AppCompatActivity implements
        View.OnClickListener,
        ActionableMemberListAdapter.MemberActionsHandler,
        SearchUsersDialog.OnDoneAddingUsersListener,
        SearchUsersDialog.OnContactPermissionListener{

    /**
     * Private members
     * **/
    // group
    private Group mGroup;
    // group name
    private EditText mGroupNameTextBox;
    // surah spinner
    private Spinner mSurahSpinner;
    // members count
    private TextView mMembersCountTextView;
    // add member button
    private View mAddMemberButton;
    // Members list recyclerview
    private RecyclerView mMembersRecyclerView;
    // Grou memberlist adapter
    private ActionableMemberListAdapter mMemberListAdapter;
    // Search dialog
    private SearchUsersDialog mSearchUserDialog;
    // Loading flag
    private boolean mLoading;
    /**
     * This request code ties the result in onRequestPermissionsResult to the contacts request made
     * in OnContactPermission.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 5001;
    // loading dialog
    private ProgressDialog mLoadingDialog;
    // main vuew
    private View mMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        try {
            // If the extras or the key are missing, the exception is caught and mGroup stays null.
            // The later null check then leaves the fields empty.
            this.mGroup = (Group) getIntent().getExtras().getSerializable("group");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        this.mMainView = this.findViewById(R.id.main_view);
        this.mGroupNameTextBox = (EditText) this.findViewById(R.id.et_group_name);
        this.mSurahSpinner = (Spinner) this.findViewById(R.id.sp_surah);
        this.mMembersCountTextView = (TextView) this.findViewById(R.id.tv_members_count);
        this.mAddMemberButton = this.findViewById(R.id.btn_add_member);
        this.mMembersRecyclerView = (RecyclerView) this.findViewById(R.id.rv_members);

        // The add-member button reuses the member row layout: its picture becomes the add icon,
        // its label becomes "Add member", and its check mark is hidden.
        RoundedImageView addMemberImgv = (RoundedImageView) this.mAddMemberButton.findViewById(R.id.img_user_dp);
        addMemberImgv.setImageResource(R.drawable.btn_add_member);
        ((TextView) this.mAddMemberButton.findViewById(R.id.tv_user_name)).setText("Add member");
        this.mAddMemberButton.findViewById(R.id.img_check).setVisibility(View.GONE);

        this.mSurahSpinner.setAdapter(new SurahSpinnerAdapter(this));

        // The adapter is built from mGroup, which may be null here, and reports promote, demote
        // and remove actions back to this activity.
        this.mMemberListAdapter = new ActionableMemberListAdapter(this, this.mGroup, this);
        this.mMembersRecyclerView.setAdapter(this.mMemberListAdapter);

        if(this.mGroup != null){
            this.mGroupNameTextBox.setText(this.mGroup.getName());
            // Spinner positions start at 0 while surah numbers start at 1. For example, a group on
            // surah 2 selects position 1.
            this.mSurahSpinner.setSelection(this.mGroup.getSurah() - 1);
            // The count shown is the adapter's item count, not a field of the group.
            this.mMembersCountTextView.setText(String.valueOf(this.mMemberListAdapter.getItemCount()));
        }

        this.findViewById(R.id.ll_back_menu).setOnClickListener(this);
        this.findViewById(R.id.ll_save_menu).setOnClickListener(this);
        this.mAddMemberButton.setOnClickListener(this);

        this.mLoadingDialog = new ProgressDialog(this);
        this.mSearchUserDialog = new SearchUsersDialog(this, this, this);

        this.setFonts();
    }

    @Override
    public void OnContactPermission(){
        // Both branches make the same request, so the permission is asked for whether or not a
        // rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Only the contacts request code is handled. A grant runs the dialog's contact-reading task,
     * while a denial or a cancelled request (empty arrays) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mSearchUserDialog.getContactReadPermissionAsyncTak().execute((Void[]) null);
                }
                return;
                }
            }
    }

    /**
     * This looks up views through mAddMemberButton, so it has to run after that field is assigned,
     * which is why onCreate calls it last.
     */
    private void setFonts() {
        ((TextView) this.findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(this));
        ((TextView) this.findViewById(R.id.tv_save)).setTypeface(FontUtils.getEnglishFont500(this));
        ((TextView) this.findViewById(R.id.tv_group_name_label)).setTypeface(FontUtils.getEnglishSans500Font(this));
        ((TextView) this.findViewById(R.id.tv_surah_label)).setTypeface(FontUtils.getEnglishSans500Font(this));
        ((TextView) this.findViewById(R.id.tv_members_text)).setTypeface(FontUtils.getEnglishSans500Font(this));
        ((TextView) this.findViewById(R.id.tv_members_count)).setTypeface(FontUtils.getEnglishSans500Font(this));
        ((TextView) this.findViewById(R.id.tv_members_total)).setTypeface(FontUtils.getEnglishSans500Font(this));
        ((TextView) this.mAddMemberButton.findViewById(R.id.tv_user_name)).setTypeface(FontUtils.getEnglishSans300Font(this));
    }

    @Override
    public void onClick(View v) {
        // The three clickable views registered in onCreate are told apart by id.
        switch (v.getId()){
            case R.id.ll_back_menu:
                this.finish();
            break;

            case R.id.ll_save_menu:
                this.updateGroup();
            break;

            case R.id.btn_add_member:
                // show select member dialog
                ArrayList<BaseUser> selectedUsers = new ArrayList<>(this.mMemberListAdapter.getGroup().getMembers());
                selectedUsers.addAll(this.mMemberListAdapter.getGroup().getInvitees());
                selectedUsers.addAll(this.mMemberListAdapter.getInvitees());
                this.mSearchUserDialog.show();
                this.mSearchUserDialog.setList(this.mMemberListAdapter.getContactListUsers(), selectedUsers, this.mMemberListAdapter.getFBInvitees());
            break;
        }
    }

    /**
     * Saving needs a network connection. The mLoading flag blocks a second save while one is in
     * flight, and both response listeners reset it.
     */
    private void updateGroup() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(
                this.mMainView,
                this.getString(R.string.no_internet_connectivity),
                R.color.snackbar_red
            );
        }
        else {
            if (!this.mLoading) {
                this.mLoading = true;
                this.mLoadingDialog.setMessage("Updating Group...");
                this.mLoadingDialog.setCancelable(false);
                this.mLoadingDialog.show();

                String url = "https://app-server.example:1337/groups/update";

                JSONObject params = new JSONObject();
                try {
                    // The api key, version, platform and device id fields form the common header
                    // sent with all three requests. The session token is added only when one is
                    // stored.
                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(this));
                    String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                    if(token != null)
                        params.put("session_token", token);

                    // This reads mGroup's id, so saving relies on the group extra having been
                    // loaded.
                    params.put("group_id", this.mGroup.getId());
                    params.put("name", this.mGroupNameTextBox.getText());
                    // The surah is taken from the selected SurahBO itself rather than derived from
                    // the spinner position.
                    params.put("surah", ((SurahBO)this.mSurahSpinner.getSelectedItem()).getSurah());
                    // The invitee, invitee-from-friends and removal id lists come from changes the
                    // adapter has collected since the screen opened.
                    params.put("invitees", this.mMemberListAdapter.getInviteeIds());
                    params.put("fb_invitees", this.mMemberListAdapter.getFBInviteeIds());
                    params.put("removals", this.mMemberListAdapter.getRemovalIds());
                }
                catch (JSONException e) {
                    // A JSONException is only logged, and the request is still sent with the
                    // fields that were put before it.
                    e.printStackTrace();
                }

                // The Volley request posts params as its JSON body. Volley delivers both listeners
                // on the main thread, so they can touch views and fields directly.
                JsonObjectRequest updategroupRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("UpdateGroup", response.toString());
                            try{
                                // The "status" boolean chooses between applying the returned group
                                // and showing the server's "message".
                                if (response.getBoolean("status")) {
                                    // group updated
                                    JSONObject groupObject = response.getJSONObject("data");
                                    mGroup.setName(groupObject.getString("name"));
                                    mGroup.setSurah(groupObject.getInt("surah"));
                                    mGroup.setMembers(groupObject.getJSONArray("members"));
                                    mGroup.setInvitees(groupObject.getJSONArray("invitees"));
                                    // The refreshed group goes to the shared manager and is set as
                                    // the result for the caller. setResult does not finish the
                                    // activity, so the screen stays open.
                                    QAGroupManager.getInstance().updateGroup(mGroup);
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("group", mGroup);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);

                                    // The adapter is rebased on the updated group so that its view
                                    // of members and invitees matches the server.
                                    mMemberListAdapter.setGroup(mGroup);
                                }
                                else {
                                     CommonUtils.showAlertWithStatus(response.getString("message"), EditGroupActivity.this);
                                }
                            }
                            catch (JSONException e) {
                                // A missing key or a wrong type in the response ends up here with
                                // a generic alert.
                                e.printStackTrace();
                                CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                            }

                            // The flag and dialog are reset after either branch so that Save works
                            // again. The dialog is only hidden here and is dismissed in onDestroy.
                            mLoading = false;
                            mLoadingDialog.hide();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                               // A transport or HTTP error gets the same generic alert and the
                               // same reset as a failed parse.
                               CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                                mLoading = false;
                                mLoadingDialog.hide();
                            }
                    }
                );

                // The queue tag is built from the group id, for example group 42 gives
                // "get_group_info_42".
                AppController.getInstance().addToRequestQueue(updategroupRequest, "get_group_info_" + this.mGroup.getId());
            }
        }
    }

    /**
     * The adapter calls this when an approved member is to become an admin. No loading flag is
     * checked; the non-cancelable dialog stays up until one of the listeners hides it.
     */
    @Override
    public void onPromoteMember(final ApprovedGroupMember member) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(
                this.mMainView,
                this.getString(R.string.no_internet_connectivity),
                R.color.snackbar_red
            );
        }
        else {
            this.mLoadingDialog.setMessage("Promoting member...");
            this.mLoadingDialog.setCancelable(false);
            this.mLoadingDialog.show();

            String url = "https://app-server.example:1337/groups/promote_member";

            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(this));

                String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                if(token != null)
                    params.put("session_token", token);

                params.put("group_id", this.mGroup.getId());
                // The request names the member by id within the current group.
                params.put("user_id", member.getId());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest promoteMemberRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PromoteMember", response.toString());
                        try {
                            // On success the group is refreshed, stored and returned the same way
                            // as after a save.
                            if (response.getBoolean("status")) {
                                // group updated
                                JSONObject groupObject = response.getJSONObject("data");
                                mGroup.setName(groupObject.getString("name"));
                                mGroup.setSurah(groupObject.getInt("surah"));
                                mGroup.setMembers(groupObject.getJSONArray("members"));
                                mGroup.setInvitees(groupObject.getJSONArray("invitees"));
                                QAGroupManager.getInstance().updateGroup(mGroup);

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("group", mGroup);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);

                                // The member's type is set locally to 2, which matches the "Group
                                // Admin" text below, and the adapter redraws that member's rank.
                                member.setType(2);
                                mMemberListAdapter.updateMemberRank(member);

                                CommonUtils.showSnackBar(
                                     mMainView,
                                     member.getName() + " promoted to Group Admin",
                                     R.color.snackbar_green
                                );
                            }
                            else {
                                 CommonUtils.showAlertWithStatus(response.getString("message"), EditGroupActivity.this);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                        }

                        mLoadingDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                        mLoadingDialog.hide();
                    }
                }
            );

            // This tag has no separator, so member 7 gives "promote_member7".
            AppController.getInstance().addToRequestQueue(promoteMemberRequest, "promote_member" + member.getId());
        }
    }

    /**
     * Demoting mirrors promotion with the demote endpoint, and on success it sets the member's
     * type back to 0.
     */
    @Override
    public void onDemoteMember(final ApprovedGroupMember member) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackBar(
                this.mMainView,
                this.getString(R.string.no_internet_connectivity),
                R.color.snackbar_red
            );
        }
        else {
            this.mLoadingDialog.setMessage("Demoting admin...");
            this.mLoadingDialog.setCancelable(false);
            this.mLoadingDialog.show();

            String url = "https://app-server.example:1337/groups/demote_admin";

            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(this));

                String token = QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken();
                if(token != null)
                    params.put("session_token", token);

                params.put("group_id", this.mGroup.getId());
                params.put("user_id", member.getId());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest demoteMemberRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("DemoteAdmin", response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                // group updated
                                JSONObject groupObject = response.getJSONObject("data");
                                mGroup.setName(groupObject.getString("name"));
                                mGroup.setSurah(groupObject.getInt("surah"));
                                mGroup.setMembers(groupObject.getJSONArray("members"));
                                mGroup.setInvitees(groupObject.getJSONArray("invitees"));
                                QAGroupManager.getInstance().updateGroup(mGroup);

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("group", mGroup);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);

                                // Type 0 matches the "Normal Member" text shown below.
                                member.setType(0);
                                mMemberListAdapter.updateMemberRank(member);
                             
                                CommonUtils.showSnackBar(
                                     mMainView,
                                     member.getName() + " demoted to Normal Member",
                                     R.color.snackbar_green
                                );
                            }
                            else {
                                 CommonUtils.showAlertWithStatus(response.getString("message"), EditGroupActivity.this);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                        }
                        mLoadingDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                           CommonUtils.showAlertWithStatus("Something went wrong", EditGroupActivity.this);
                            mLoadingDialog.hide();
                        }
                    }
            );

            // Like the promote tag, the member id is appended directly, so member 7 gives
            // "demote_admin7".
            AppController.getInstance().addToRequestQueue(demoteMemberRequest, "demote_admin" + member.getId());
        }
    }

    /**
     * After the adapter reports a removal, only the visible count is refreshed, re-read from the
     * adapter.
     */
    @Override
    public void onRemoveMember(BaseUser member) {
        this.mMembersCountTextView.setText(String.valueOf(this.mMemberListAdapter.getItemCount()));
    }

    /**
     * The dialog returns three lists, and the adapter takes all of them through setList before the
     * count is re-read.
     */
    @Override
    public void onDoneAddingUsers(ArrayList<BaseUser> contactListUsers, ArrayList<BaseUser> users, ArrayList<BaseUser> fbFriends) {
        this.mMemberListAdapter.setList(contactListUsers, users, fbFriends);
        this.mMembersCountTextView.setText(String.valueOf(this.mMemberListAdapter.getItemCount()));
    }

    /**
     * Both dialogs are dismissed before the activity is destroyed so that no dialog window
     * outlives it.
     */
    @Override
    protected void onDestroy() {
        this.mSearchUserDialog.dismiss();
        this.mLoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Every activity result is also forwarded to the callback manager held by QAGroupManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        qa.zalmetia.com.zalmetia.data.QAGroupManager.getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
