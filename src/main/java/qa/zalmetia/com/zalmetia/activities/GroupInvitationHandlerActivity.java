/*
 * Shows the user's pending group invitations in a full-screen, title-less window and lets them
 * accept or reject each one. The list is fetched by a JSON POST when the screen opens and again on
 * swipe-to-refresh. A successful reply replaces the invitations held by the QAGroupManager
 * singleton, and the adapter is then told to redraw. The adapter reports taps through
 * onAcceptInvitation and onRejectInvitation, which post the invite code, update QAGroupManager
 * from the reply and redraw. Two boolean flags, one for the opening load and one for refresh, each
 * stop a second request of its own kind while one is pending.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Acts as the close-button click listener, the adapter's accept/reject handler and the
 * pull-to-refresh listener, so every user action lands in one of the methods below.
 */
public class GroupInvitationHandlerActivity extends Activity implements View.OnClickListener,
        GroupInvitationListAdapter.InvitationActionHandler, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mInvitationRefreshLayout;
    private RecyclerView mInvitationRecyclerView;
    private GroupInvitationListAdapter mInvitationListAdapter;
    private Context mContext;
    private RelativeLayout mMainView;

    /**
     * Busy flag for onRefresh: set when a refresh request is queued and cleared in both of that
     * request's listeners.
     */
    private boolean mLoadingInvitations = false;
    /**
     * Busy flag for loadGroupInvitations, handled the same way but independent of
     * mLoadingInvitations.
     */
    private boolean mRereshLoadingInvitations = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_group_invitations);

        Window win = getWindow();
        // Stretches the window to the full screen width and height instead of the size the layout
        // would otherwise get.
        win.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mMainView = (RelativeLayout) findViewById(R.id.rl_invitation_dialog);

        // Gives the root view LinearLayout params with zero margins, and requestLayout makes it
        // measure again with them.
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParams.setMargins(0, 0, 0, 0);
        mMainView.setLayoutParams(mainLayoutParams);
        mMainView.requestLayout();
        mContext = this;
        mInvitationRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_invitations);
        mInvitationRecyclerView = (RecyclerView) findViewById(R.id.rv_invitations);

        // Runs after mInvitationRefreshLayout is found, which it uses at once. It runs before the
        // adapter exists, but the adapter is only touched inside the network callbacks, which
        // arrive later on the main thread.
        loadGroupInvitations();
        // Receives this activity, which implements
        // GroupInvitationListAdapter.InvitationActionHandler.
        mInvitationListAdapter = new GroupInvitationListAdapter(this);
        mInvitationRecyclerView.setAdapter(mInvitationListAdapter);
        mInvitationRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getApplicationContext()));

    }

    /**
     * With no network this shows a red snackbar and sends nothing. If mRereshLoadingInvitations is
     * already set it returns silently. Otherwise it sets the flag, shows the spinner and queues
     * the request. The flag and spinner are reset only by the listeners.
     */
    private void loadGroupInvitations() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showSnackBar(mMainView, getApplicationContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            return;
        } else if (mRereshLoadingInvitations)
            return;
        else
            mRereshLoadingInvitations = true;

        mInvitationRefreshLayout.setRefreshing(true);

        String url = "https://server.example:1337/groups/invitations";
        // Request body: fixed client fields, the device id, and the session token only when one is
        // stored. A JSONException here is only printed, so the request still goes out with the
        // fields put before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("app_version", "1.5.2");
            params.put("platform", "android");
            params.put("uuid", CommonUtils.getDeviceId(getApplicationContext()));

            String token = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getSessionToken();
            if (token != null)
                params.put("session_token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest groupListRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                Log.d("GET_INVIATTIONS", response.toString());
                try {
                    // getBoolean throws if "status" is missing or not a boolean. That lands in the
                    // JSONException catch and shows the generic alert.
                    boolean responseStatus = response.getBoolean("status");
                    if (responseStatus) {
                        // Clears before parsing. If, say, the second of three entries fails to
                        // convert, the exception skips addInvitations and the manager is left
                        // empty. An empty "data" array also leaves it empty.
                        QAGroupManager.getInstance().clearInvitations();
                        JSONArray invitations = response.getJSONArray("data");
                        ArrayList<GroupInvitation> invitationList = new ArrayList<GroupInvitation>();
                        for (int groupIndex = 0; groupIndex < invitations.length(); groupIndex++) {
                            JSONObject group = invitations.getJSONObject(groupIndex);
                            // Each array element is converted to a GroupInvitation by Gson. A Gson
                            // conversion error is not a JSONException, so the generic Exception
                            // catch below handles it.
                            GroupInvitation groupToJoin = new Gson().fromJson(group.toString(), GroupInvitation.class);
                            invitationList.add(groupToJoin);

                        }

                        QAGroupManager.getInstance().addInvitations(invitationList);
                        updateUIElements();

                    } else
                        CommonUtils.showAlertWithStatus(response.getString("message"), mContext);

                } catch (JSONException e) {
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    e.printStackTrace();
                } catch (Exception e) {
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    e.printStackTrace();
                }
                // Runs after every outcome, including the alert branches, so the list always shows
                // whatever the manager now holds. The flag is cleared last so the next call can
                // proceed.
                updateUIElements();
                mInvitationRefreshLayout.setRefreshing(false);
                mRereshLoadingInvitations = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoadGroupInvitations", "loadGroupList: onErrorResponse: " + error.getMessage());
                // A transport error is only logged, with no alert. The flag and spinner are reset
                // so a later call can try again.
                mRereshLoadingInvitations = false;
                mInvitationRefreshLayout.setRefreshing(false);

            }
        });

        // Queued with the same tag as the refresh request.
        AppController.getInstance().addToRequestQueue(groupListRequest, "get_invitations");

    }

    /**
     * Redraws the whole list; no per-item change notices are sent.
     */
    private void updateUIElements() {
        mInvitationListAdapter.notifyDataSetChanged();
    }

    /**
     * Only the close button is handled. Clicks from any other view fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                finish();
                break;
        }
    }

    /**
     * Called by SwipeRefreshLayout when the user pulls. It sends the same request as
     * loadGroupInvitations but is guarded by mLoadingInvitations.
     */
    @Override
    public void onRefresh() {

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showSnackBar(mMainView, getApplicationContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            // The pull gesture has already shown the spinner, so it must be hidden here when no
            // request will be sent.
            mInvitationRefreshLayout.setRefreshing(false);
            return;
        } else if (mLoadingInvitations)
            return;
        else
            mLoadingInvitations = true;

        mInvitationRefreshLayout.setRefreshing(true);


        // Same body as the opening load: the fixed fields, the device id and the optional session
        // token.
        String url = "https://server.example:1337/groups/invitations";
        JSONObject params = new JSONObject();
        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("app_version", "1.5.2");
            params.put("platform", "android");
            params.put("uuid", CommonUtils.getDeviceId(getApplicationContext()));

            String token = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getSessionToken();
            if (token != null)
                params.put("session_token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest groupListRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                Log.d("GET_INVIATTIONS", response.toString());
                try {
                    boolean responseStatus = response.getBoolean("status");
                    if (responseStatus) {
                        // As in the opening load, clearing first means a failed conversion leaves
                        // the manager empty.
                        QAGroupManager.getInstance().clearInvitations();
                        JSONArray invitations = response.getJSONArray("data");
                        ArrayList<GroupInvitation> invitationList = new ArrayList<GroupInvitation>();
                        for (int groupIndex = 0; groupIndex < invitations.length(); groupIndex++) {
                            JSONObject group = invitations.getJSONObject(groupIndex);
                            GroupInvitation groupToJoin = new Gson().fromJson(group.toString(), GroupInvitation.class);
                            invitationList.add(groupToJoin);

                        }

                        QAGroupManager.getInstance().addInvitations(invitationList);

                    } else
                        CommonUtils.showAlertWithStatus(response.getString("message"), getApplicationContext());
                } catch (Exception e) {
                    CommonUtils.showAlertWithStatus("Something went wrong", getApplicationContext());
                    e.printStackTrace();
                }

                // Redraw and reset happen on every reply, success or failure.
                mInvitationListAdapter.notifyDataSetChanged();
                mLoadingInvitations = false;
                mInvitationRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("GET_INVIATTIONS", "loadGroupList: onErrorResponse: " + error.getMessage());
                // Transport errors are only logged here too. Resetting the flag lets the next pull
                // send a new request.
                mLoadingInvitations = false;
                mInvitationRefreshLayout.setRefreshing(false);

            }
        });

        AppController.getInstance().addToRequestQueue(groupListRequest, "get_invitations");

    }

    /**
     * Called by the adapter when the user accepts. With no network it shows only a snackbar.
     * Otherwise it shows a progress dialog and posts the invitation's code.
     */
    @Override
    public void onAcceptInvitation(final GroupInvitation invitation) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
            CommonUtils.showSnackBar(mMainView, getApplicationContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
        else {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.show();
            progressDialog.setMessage("Accepting Request...");
            String url = "https://server.example:1337/groups/invitations/accept";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getApplicationContext()));

                String token = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getSessionToken();
                if (token != null)
                    params.put("session_token", token);

                // The invite code is the only field that tells the server which invitation is
                // meant.
                params.put("invite_code", invitation.getInviteCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JsonObjectRequest accpetInviteRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ACCEPT_INVITE", response.toString());
                    // The dialog is dismissed before the reply is read, so it closes on every
                    // outcome, including exceptions below.
                    progressDialog.dismiss();
                    try {
                        boolean responseStatus = response.getBoolean("status");
                        if (responseStatus) {
                            CommonUtils.showSnackBar(mMainView, "Successfully joined group: \"" + invitation.getGroupName() + "\"", R.color.snackbar_green);
                            // The reply's "data" object is parsed as the joined Group.
                            // QAGroupManager.joinGroup receives both the invitation and that
                            // group.
                            Group joinedGroup = new Gson().fromJson(response.getJSONObject("data").toString(), Group.class);
                            QAGroupManager.getInstance().joinGroup(invitation, joinedGroup);

                        } else {
                            // Exact text match on the server message. When it says the code has no
                            // group, the stale invitation is removed locally. Any other message is
                            // shown as it stands and the invitation is kept.
                            if (response.getString("message").equals("There is no group associated with this invite code!")) {
                                CommonUtils.showAlertWithStatus("Invitation no longer exists", mContext);
                                QAGroupManager.getInstance().removeInvitation(invitation.getInviteCode());
                            } else
                                CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                    // Redraws after every reply, so a join or a removal shows up in the list.
                    updateUIElements();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ACCEPT_INVITE", "onErrorResponse: " + error.getMessage());
                    // On a transport error the manager is left unchanged and the list is not
                    // redrawn.
                    progressDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });

            // Queued under the "get_groups" tag.
            AppController.getInstance().addToRequestQueue(accpetInviteRequest, "get_groups");

        }

    }

    /**
     * Mirrors onAcceptInvitation but posts to the reject endpoint. The invitation is removed
     * locally only when the server reports success.
     */
    @Override
    public void onRejectInvitation(final GroupInvitation invitation) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
            CommonUtils.showSnackBar(mMainView, getApplicationContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
        else {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.show();
            progressDialog.setMessage("Canceling Request...");
            String url = "https://server.example:1337/groups/invitations/reject";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                // The device id and token are read through mContext, the activity itself, rather
                // than the application context.
                params.put("uuid", CommonUtils.getDeviceId(mContext));

                String token = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken();
                if (token != null)
                    params.put("session_token", token);
                params.put("invite_code", invitation.getInviteCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JsonObjectRequest rejectInviteRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject response) {
                    Log.d("REJECT_INVITE", response.toString());
                    progressDialog.dismiss();
                    try {
                        boolean responseStatus = response.getBoolean("status");
                        if (responseStatus) {
                            CommonUtils.showSnackBar(mMainView, "Invitation request canceled", R.color.snackbar_green);
                            // The invitation is removed by its invite code, so the list drops that
                            // entry when it is redrawn below.
                            QAGroupManager.getInstance().removeInvitation(invitation.getInviteCode());
                        } else {
                            // Unlike accept, a "no group for this invite code" reply does not
                            // remove the invitation here. It only shows a red snackbar.
                            if (response.getString("message").equals("There is no group associated with this invite code!"))
                                CommonUtils.showSnackBar(mMainView, "Invitation no longer exists", R.color.snackbar_red);
                            else
                                CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                    // Redraws after every reply, whether or not the manager changed.
                    mInvitationListAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("REJECT_INVITE", "onErrorResponse: " + error.getMessage());
                    // On a transport error the dialog closes and a generic alert is shown, with
                    // the invitation list left as it was.
                    progressDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });

            AppController.getInstance().addToRequestQueue(rejectInviteRequest, "get_groups");

        }

    }
}
