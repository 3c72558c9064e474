/*
 * Collects a group name, a surah and a member list, then posts them to the server to create a
 * group. onCreate binds the views, gives the spinner its surah adapter, builds a MemberListAdapter
 * with this dialog as its remove callback, and creates one SearchUsersDialog with this dialog as
 * both its done listener and its contact-permission listener. The add-member button opens that
 * search dialog with the adapter's current lists, and onDoneAddingUsers writes the picks back and
 * refreshes the count. createGroup checks network, name and member count, blocks repeat sends with
 * mLoading, and on success stores the group, notifies CreateGroupCallback, logs analytics and
 * closes.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import qa.zalmetia.com.zalmetia.adapter.MemberListAdapter;
import qa.zalmetia.com.zalmetia.adapter.SurahSpinnerAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class CreateGroupDialog extends Dialog implements View.OnClickListener, SearchUsersDialog.OnDoneAddingUsersListener, MemberListAdapter.MemberRemoveCallback, SearchUsersDialog.OnContactPermissionListener {

    private Activity mContext;
    private View mMainView;
    private EditText mGroupNameEditText;
    private Spinner mSurahSpinner;
    private TextView mMembersCountTextView;
    private View mAddMemberButton;
    private RecyclerView mMemberRecyclerView;
    private MemberListAdapter mMemberListAdapter;
    private Button mCreateGroupButton;

    private ProgressDialog mLoadingDialog;
    /**
     * True from the moment a create request is queued until its success or error listener runs, so
     * repeated taps cannot send a second request.
     */
    private boolean mLoading = false;

    /**
     * Built once in onCreate and reused on every add-member tap, so it keeps its own state between
     * openings.
     */
    private SearchUsersDialog mSearchUserDialog;

    private CreateGroupCallback mGroupCreatedListener;

    /**
     * groupCreated gets the Gson-parsed group after it has been added to QAGroupManager and before
     * this dialog dismisses itself.
     */
    public interface CreateGroupCallback {
        public void groupCreated(Group group);
    }

    public CreateGroupDialog(Activity context, CreateGroupCallback groupCreatedListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mGroupCreatedListener = groupCreatedListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_group);
        // Refreshes the analytics profile and then logs the creation-initiated event once, when
        // the dialog's content is built.
        QAUserManager.getInstance().updateCleverTapUserProfile();
        QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.GROUP_CREATION_INITIATED);
        mMainView = findViewById(R.id.ll_dialog_main);
        mGroupNameEditText = (EditText) findViewById(R.id.et_group_name);
        mSurahSpinner = (Spinner) findViewById(R.id.sp_surah);
        mMembersCountTextView = (TextView) findViewById(R.id.tv_members_count);

        mAddMemberButton = findViewById(R.id.btn_add_member);
        mMemberRecyclerView = (RecyclerView) findViewById(R.id.rv_members);
        mCreateGroupButton = (Button) findViewById(R.id.btn_create_group);

        ((RoundedImageView) mAddMemberButton.findViewById(R.id.img_user_dp)).setImageResource(R.drawable.btn_add_member);
        ((TextView) mAddMemberButton.findViewById(R.id.tv_user_name)).setText("Add member");
        mAddMemberButton.findViewById(R.id.img_check).setVisibility(View.GONE);

        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        mAddMemberButton.setOnClickListener(this);
        mCreateGroupButton.setOnClickListener(this);
        mSurahSpinner.setAdapter(new SurahSpinnerAdapter(getContext()));

        // The adapter gets this dialog as its MemberRemoveCallback, so onRemoveMember can update
        // the count after a member is removed.
        mMemberListAdapter = new MemberListAdapter(this);
        mMemberRecyclerView.setAdapter(mMemberListAdapter);

        mLoadingDialog = new ProgressDialog(mContext);
        // This dialog is passed twice, as the listener for finished selections and as the listener
        // for contact-permission events.
        mSearchUserDialog = new SearchUsersDialog(mContext, this, this);
        setFonts();
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getContext()));
        ((TextView) findViewById(R.id.tv_group_name_label)).setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        ((TextView) findViewById(R.id.tv_surah_label)).setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        ((TextView) findViewById(R.id.tv_members_text)).setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        ((TextView) findViewById(R.id.tv_members_total)).setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        mMembersCountTextView.setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        ((TextView) mAddMemberButton.findViewById(R.id.tv_user_name)).setTypeface(FontUtils.getEnglishFont300(getContext()));

        mGroupNameEditText.setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        mCreateGroupButton.setTypeface(FontUtils.getEnglishFont500(getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_member:
                mSearchUserDialog.show();
                // Gives the search dialog the adapter's current contact, app-user and Facebook
                // lists, so it opens with the members already chosen here.
                mSearchUserDialog.setList(mMemberListAdapter.getContaListUsers(),mMemberListAdapter.getUsers(),mMemberListAdapter.getFBFriends());

                break;
            case R.id.btn_create_group:
                createGroup();
                break;
            case R.id.ll_close_dialog:
                dismiss();
                // The cancel event is logged only for the close area; dismissing in any other way
                // logs nothing.
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.GROUP_CREATION_CANCELED);
                break;
        }
    }

    /**
     * The checks run in order and each one stops at the first failure with a red snackbar, and no
     * request is sent. For example, with the network up, a name of "Readers" and no members, the
     * third check fails. Only an exactly empty name is rejected, so a name made of spaces passes.
     */
    private void createGroup() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showSnackBar(mMainView, getContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            return;
        }

        if (mGroupNameEditText.getText().toString().isEmpty()) {
            CommonUtils.showSnackBar(mMainView, "Please fill the group name", R.color.snackbar_red);
            return;
        }

        if (mMemberListAdapter.getItemCount() == 0) {
            CommonUtils.showSnackBar(mMainView, "Please select atleast 1 group member", R.color.snackbar_red);
            return;
        }

        // While a request is in flight, further taps fall through and do nothing. The progress
        // dialog is not cancelable, so it stays until a listener dismisses it.
        if (!mLoading) {
            mLoading = true;
            mLoadingDialog.setMessage("Creating Group...");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();

            String url = "https://service.example:1337/groups/create";
            JSONObject params = new JSONObject();
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were added before it.
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                // The session token is sent only when the stored login info has one.
                if (token != null)
                    params.put("session_token", token);
                params.put("name", mGroupNameEditText.getText().toString());
                // The selected spinner item is cast to SurahBO, which relies on
                // SurahSpinnerAdapter supplying SurahBO items.
                params.put("surah", ((SurahBO) mSurahSpinner.getSelectedItem()).getSurah());
                params.put("invitees", mMemberListAdapter.getUserIds());
                params.put("fb_invitees", mMemberListAdapter.getFBFriendIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest createGroupRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("CreateGroup", response.toString());
                    mLoadingDialog.dismiss();
                    try {
                        // A status of true means the created group is in "data", and Gson maps
                        // that object onto Group.
                        if (response.getBoolean("status")) {
                            Group createdGroup = new Gson().fromJson(response.getJSONObject("data").toString(), Group.class);
                            // The group is stored in QAGroupManager before the callback runs, so
                            // the listener already finds it there.
                            QAGroupManager.getInstance().addGroup(createdGroup);
                            mGroupCreatedListener.groupCreated(createdGroup);
                            final HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                            QAUserManager.getInstance().updateCleverTapUserProfile();
                            prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_CREATED_NAME, response.getJSONObject("data").getString("name"));
                            prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_CREATED_SURAH, response.getJSONObject("data").getString("surah"));
                            // The members value counts only app-user ids, while the contact and
                            // Facebook values are booleans for non-empty id lists. For example, 3
                            // app users and no Facebook friends give members 3 and facebook false.
                            prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_CREATED_MEMBERS, mMemberListAdapter.getUserIds().length());
                            prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_CREATED_PHONE_CONTACTS, mMemberListAdapter.getContactListUsersIds().length()>0);
                            prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_CREATED_FACEBOOK, mMemberListAdapter.getFBFriendIds().length() > 0);
                            QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.GROUP_CREATED, prodViewedAction);
                            // Passes 1 for the total-groups-created profile property after each
                            // successful creation.
                            QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_GROUPS_CREATED, 1);
                            dismiss();
                        } else {
                            // A false status shows the server's message in an alert and leaves the
                            // dialog open with its inputs, so the user can retry.
                            CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without the expected status or data fields lands here and
                        // shows a generic alert.
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                    // Reached after success, a false status or a parse failure, so the button
                    // works again in every one of those cases.
                    mLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure also clears the progress dialog and mLoading, so
                    // the user can try again.
                    mLoadingDialog.dismiss();
                    mLoading = false;
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });
            AppController.getInstance().addToRequestQueue(createGroupRequest, "create_group");
        }

    }

    @Override
    public void onDoneAddingUsers(ArrayList<BaseUser> mContactListUsers,ArrayList<BaseUser> users, ArrayList<BaseUser> FBUsers) {
        // Replaces all three adapter lists with the search dialog's result; the count shown is the
        // adapter's total item count across them.
        mMemberListAdapter.setList(mContactListUsers,users, FBUsers);
        mMembersCountTextView.setText(String.valueOf(mMemberListAdapter.getItemCount()));
    }

    @Override
    public void onRemoveMember(BaseUser user) {
        // Only recounts from the adapter and leaves the list itself unchanged here.
        mMembersCountTextView.setText(String.valueOf(mMemberListAdapter.getItemCount()));
    }

    @Override
    public void OnContactPermission() {

    }
}
