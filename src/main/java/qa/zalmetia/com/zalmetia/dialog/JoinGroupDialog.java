/*
 * Joins a private group by invite code. A tap on the join button clears any earlier error and
 * passes the code to joinGroup. joinGroup validates the code, checks connectivity, then POSTs it
 * with device and session details through the shared Volley queue while a non-cancelable progress
 * dialog is up. On success, the server's data object becomes a Group that is stored in
 * QAGroupManager, handed to the optional callback and reported as an analytics event. Failures
 * show inline, as an alert, or as a snackbar when there is no network.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class JoinGroupDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;

    private Button mJoinGroupButton;
    private EditText mInviteCodeTextbox;
    private TextView mErrorTextView;

    /**
     * Optional. When it is null the caller is not told about the joined group, though
     * QAGroupManager is still updated.
     */
    private JoinGroupCallback mJoinGroupCallback;

    /**
     * Created once in onCreate and reused for every attempt. Both the success and error listeners
     * dismiss it first.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * Receives the parsed Group on the main thread, after the group has been added to
     * QAGroupManager.
     */
    public interface JoinGroupCallback{
        void joinedGroup(Group group);
    }

    public JoinGroupDialog(Context context, JoinGroupCallback joinGroupCallback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mJoinGroupCallback = joinGroupCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_group);
        mInviteCodeTextbox = (EditText) findViewById(R.id.et_invite_code);
        mErrorTextView = (TextView) findViewById(R.id.tv_error);
        mJoinGroupButton = (Button) findViewById(R.id.btn_join_group);
        mJoinGroupButton.setOnClickListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        mLoadingDialog = new ProgressDialog(mContext);
        setFonts();
    }

    public void setFonts(){
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mInviteCodeTextbox.setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mErrorTextView.setTypeface(FontUtils.getEnglishSans300Font(mContext));
        mJoinGroupButton.setTypeface(FontUtils.getEnglishFont500(mContext));
    }

    /**
     * Marks the input as invalid by showing the message and turning the code text and its
     * underline red. hideError undoes each of these changes.
     */
    public void showError(String error){
        mErrorTextView.setText(error);
        mErrorTextView.setVisibility(View.VISIBLE);
        mInviteCodeTextbox.setTextColor(Color.parseColor("#f44336"));
        mInviteCodeTextbox.setBackgroundResource(R.drawable.underline_red);
    }


    /**
     * Restores the dark text and black underline. It runs before every join attempt, so an old
     * message is not shown during the new request.
     */
    public void hideError(){
        mErrorTextView.setVisibility(View.GONE);
        mInviteCodeTextbox.setTextColor(Color.parseColor("#222222"));
        mInviteCodeTextbox.setBackgroundResource(R.drawable.underline_black);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.btn_join_group:
            {
                hideError();
                joinGroup(mInviteCodeTextbox.getText().toString());
            }
            break;
            default:
                break;
        }
    }

    private void joinGroup(String inviteCode){

        // An empty code fails locally and no request is made. Codes are not trimmed, so
        // whitespace-only input goes to the server.
        if(inviteCode.isEmpty() || inviteCode == null){
            showError("Invite code is required");
        }
        else{
            // Without a connection, only a red snackbar anchored to the dialog's root layout is
            // shown, and the dialog stays open for a retry.
            if(!NetworkUtils.isNetworkAvailable(getContext())){
                CommonUtils.showSnackBar(findViewById(R.id.ll_dialog_main)
                        ,mContext.getString(R.string.no_internet_connectivity)
                        ,R.color.snackbar_red);
            }
            else{
                mLoadingDialog.setMessage("Joining Group...");
                // Non-cancelable, so the user cannot start a second request while one is pending.
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.show();
                String url = "https://app.example:1337/groups/invitations/accept";
                JSONObject params = new JSONObject();
                // A JSONException here is only logged, and the request is still sent with the
                // fields put so far.
                try {
                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(getContext()));
                    String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                    // The session token is sent only when the stored login info has one.
                    if(token != null)
                        params.put("session_token", token);
                    params.put("invite_code", inviteCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest joinGroupRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                mLoadingDialog.dismiss();
                                try {
                                    // check status and set data
                                    if(response.getBoolean("status")) {
                                        // Dismissed before parsing, so the group is stored and the
                                        // callback fires before the analytics fields are read.
                                        JoinGroupDialog.this.dismiss();
                                        Group joinedGroup = new Gson().fromJson(response.getJSONObject("data").toString(), Group.class);
                                        QAGroupManager.getInstance().addGroup(joinedGroup);
                                        if(mJoinGroupCallback != null){
                                            mJoinGroupCallback.joinedGroup(joinedGroup);
                                        }
                                        Log.d("JOIN_GROUP", response.getJSONObject("data").toString());
                                        HashMap<String, Object> prodViewedAction =
                                                new HashMap<String, Object>();
                                        QAUserManager.getInstance().updateCleverTapUserProfile();
                                        prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_NAME,response.getJSONObject("data").getString("name"));
                                        prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_SURAH,response.getJSONObject("data").getString("surah"));
                                        // Joining by code is always tracked as a private group.
                                        prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_TYPE,"Private");

                                        prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_MEMBERS,
                                                response.getJSONObject("data").getJSONArray("members").length());

                                        QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_GROUPS_JOINED,1);


                                        QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.GROUP_JOINED, prodViewedAction);
                                    }
                                    else if (response.getString("message").equalsIgnoreCase(mContext.getString(R.string.error_invalid_session))) {
                                        CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                    }
                                    else{
                                        // Any other refusal is shown inline under the input with
                                        // the server's own text, and the dialog stays open.
                                        showError(response.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors leave this dialog open behind the generic alert
                        // so the user can retry.
                        mLoadingDialog.dismiss();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                });
                // The "JoinGroup" tag lets requests carrying it be cancelled together through the
                // shared queue.
                AppController.getInstance().addToRequestQueue(joinGroupRequest, "JoinGroup");
            }
        }
    }
}
