/*
 * Shows a full-screen dialog listing group invitations, where each row can be accepted or rejected
 * through the adapter's handler callbacks. onRefresh() fetches the invitation list from the server
 * and replaces the invitations held by QAGroupManager. The accept and reject handlers each post
 * the invite code with app, device and session fields, update QAGroupManager, and notify the
 * caller's InvitationCallback. After every successful reply, the adapter is told its data changed.
 * The mLoadingInvitations flag stops pull-to-refresh from starting a second list fetch while one
 * is still pending.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.adapter.GroupInvitationListAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.GroupInvitation;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * This class is responsible for displaying invitation dialog & its action
 */
public class GroupInvitationDialog extends Dialog implements View.OnClickListener, GroupInvitationListAdapter.InvitationActionHandler, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The root layout serves as the anchor for every snackbar this dialog shows.
     */
    private View mMainView;
    private RecyclerView mInvitationRecyclerView;
    private SwipeRefreshLayout mInvitationRefreshLayout;
    private GroupInvitationListAdapter mInvitationListAdapter;
    private Context mContext;
    private InvitationCallback mInvitationCallback;
    /**
     * Set when a list fetch starts and cleared in both of its listeners, so refreshes never
     * overlap.
     */
    private boolean mLoadingInvitations = false;

    /**
     * This interface is used to notify calling activity regarding invitation accept/reject
     */
    public interface InvitationCallback {
        /**
         * Notifies the caller that the invitation is accepted and group is joined
         *
         * @param groupInvitation Invitation object of the group
         * @param group           Group for which the invitation is accepted
         */
        void invitationAccepted(GroupInvitation groupInvitation, Group group);

        /**
         * Notifies the caller that the invitation is rejected
         *
         * @param groupInvitation Invitation object which is rejected
         */
        void invitationRejected(GroupInvitation groupInvitation);
    }

    /**
     * Constructor to make group invitation dialog
     *
     * @param context            UI context
     * @param invitationCallback Callback on invitation response
     */
    public GroupInvitationDialog(Context context, InvitationCallback invitationCallback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mInvitationCallback = invitationCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_invitations);
        mMainView = findViewById(R.id.ll_dialog_main);

        // Populate invitation list
        mInvitationRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_invitations);
        mInvitationRecyclerView = (RecyclerView) findViewById(R.id.rv_invitations);
        // The adapter calls back into onAcceptInvitation and onRejectInvitation on this dialog.
        mInvitationListAdapter = new GroupInvitationListAdapter(this);
        mInvitationRecyclerView.setAdapter(mInvitationListAdapter);
        // The swipe gesture is what triggers onRefresh(); nothing in onCreate starts a fetch by
        // itself.
        mInvitationRefreshLayout.setOnRefreshListener(this);

        // Listeners
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);

        // Set font
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
        }
    }

    @Override
    public void onAcceptInvitation(final GroupInvitation invitation) {
        // Without a network, a red snackbar is shown and no request is built.
        if (!NetworkUtils.isNetworkAvailable(getContext()))
            CommonUtils.showSnackBar(mMainView, getContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
        else {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            // The progress dialog is shown before its message is set and stays cancellable.
            progressDialog.show();
            progressDialog.setMessage("Accepting Request...");

            String url = "https://api.example:1337/groups/invitations/accept";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                // The session token is sent only when one is stored; the server gets the request
                // without it otherwise.
                String sessionToken = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                if (sessionToken != null)
                    params.put("session_token", sessionToken);
                params.put("invite_code", invitation.getInviteCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest accpetInviteRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ACCEPT_INVITE", response.toString());
                    progressDialog.dismiss();
                    try {
                        // A missing status or data key throws JSONException, which the catch below
                        // turns into a generic alert.
                        if (response.getBoolean("status")) {
                            CommonUtils.showSnackBar(mMainView, "Successfully joined group: \"" + invitation.getGroupName() + "\"", R.color.snackbar_green);
                            // The data object is mapped straight into a Group with Gson, then
                            // handed to QAGroupManager and the caller.
                            Group joinedGroup = new Gson().fromJson(response.getJSONObject("data").toString(), Group.class);
                            QAGroupManager.getInstance().joinGroup(invitation, joinedGroup);
                            mInvitationCallback.invitationAccepted(invitation, joinedGroup);
                        } else if (response.getString("message").equals("There is no group associated with this invite code!")) {
                            CommonUtils.showAlertWithStatus("Invitation no longer exists", mContext);
                            QAGroupManager.getInstance().removeInvitation(invitation.getInviteCode());
                        } else
                            CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                    // Runs after every parsed response, so the list reflects joins and removals
                    // made in QAGroupManager above.
                    mInvitationListAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ACCEPT_INVITE", "onErrorResponse: " + error.getMessage());
                    // The error path dismisses the progress dialog but does not refresh the
                    // adapter, since no local data changed.
                    progressDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });
            // Accept and reject requests are both queued under the same tag.
            AppController.getInstance().addToRequestQueue(accpetInviteRequest, "get_groups");
        }
    }

    /**
     * Follows the same request pattern as onAcceptInvitation, but posts to the reject endpoint.
     */
    @Override
    public void onRejectInvitation(final GroupInvitation invitation) {
        if (!NetworkUtils.isNetworkAvailable(getContext()))
            CommonUtils.showSnackBar(mMainView, getContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
        else {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.show();
            progressDialog.setMessage("Canceling Request...");

            String url = "https://api.example:1337/groups/invitations/reject";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(mContext));
                String sessionToken = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken();
                if (sessionToken != null)
                    params.put("session_token", sessionToken);
                params.put("invite_code", invitation.getInviteCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest rejectInviteRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("REJECT_INVITE", response.toString());
                    progressDialog.dismiss();
                    try {
                        if (response.getBoolean("status")) {
                            CommonUtils.showSnackBar(mMainView, "Invitation request canceled", R.color.snackbar_green);
                            QAGroupManager.getInstance().removeInvitation(invitation.getInviteCode());
                            mInvitationCallback.invitationRejected(invitation);
                        } else if (response.getString("message").equals("There is no group associated with this invite code!")) {
                            CommonUtils.showSnackBar(mMainView, "Invitation no longer exists", R.color.snackbar_red);
                            QAGroupManager.getInstance().removeInvitation(invitation.getInviteCode());
                            mInvitationCallback.invitationRejected(invitation);
                        } else
                            CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                    mInvitationListAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("REJECT_INVITE", "onErrorResponse: " + error.getMessage());
                    progressDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });
            AppController.getInstance().addToRequestQueue(rejectInviteRequest, "get_groups");
        }
    }

    /**
     * Pulls the current invitation list and replaces QAGroupManager's copy when the server reports
     * success.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonUtils.showSnackBar(mMainView, mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            // The spinner is turned off by hand, since the swipe gesture already started it.
            mInvitationRefreshLayout.setRefreshing(false);
        } else if (!mLoadingInvitations) {
            mLoadingInvitations = true;
            mInvitationRefreshLayout.setRefreshing(true);

            String url = "https://api.example:1337/groups/invitations";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                String sessionToken = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                if (sessionToken != null)
                    params.put("session_token", sessionToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest groupListRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("GET_INVIATTIONS", response.toString());
                    try {
                        if (response.getBoolean("status")) {
                            // Clearing first makes the fetch a full replacement; if parsing then
                            // fails, the manager is left empty until the next refresh.
                            QAGroupManager.getInstance().clearInvitations();
                            JSONArray invitations = response.getJSONArray("data");
                            ArrayList<GroupInvitation> invitationList = new ArrayList<>();
                            // Each array element is mapped to a GroupInvitation with Gson, and the
                            // batch is added in one call after the loop.
                            for (int groupIndex = 0; groupIndex < invitations.length(); groupIndex++) {
                                JSONObject group = invitations.getJSONObject(groupIndex);
                                invitationList.add(new Gson().fromJson(group.toString(), GroupInvitation.class));
                            }
                            QAGroupManager.getInstance().addInvitations(invitationList);
                        } else
                            CommonUtils.showAlertWithStatus(response.getString("message"), mContext.getApplicationContext());
                    } catch (Exception e) {
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                        e.printStackTrace();
                    }
                    mInvitationListAdapter.notifyDataSetChanged();
                    // The flag and spinner are reset after every response, success or failure, so
                    // the next swipe can fetch again.
                    mLoadingInvitations = false;
                    mInvitationRefreshLayout.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("GET_INVIATTIONS", "loadGroupList: onErrorResponse: " + error.getMessage());
                    // A network error only resets the flag and spinner, so the user sees no alert.
                    mLoadingInvitations = false;
                    mInvitationRefreshLayout.setRefreshing(false);
                }
            });

            // The list fetch uses its own tag, separate from the accept and reject requests.
            AppController.getInstance().addToRequestQueue(groupListRequest, "get_invitations");
        }
    }
}
