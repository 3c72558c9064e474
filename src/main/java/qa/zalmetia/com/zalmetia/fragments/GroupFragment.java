/*
 * Shows the user's groups in a pull-to-refresh list split into a joined section and an unjoined
 * section, plus an invitations row that appears only when QAGroupManager reports at least one
 * invitation. On resume and on refresh, two POST requests go through the app-wide Volley queue.
 * Their responses refill the group and invitation lists held by the QAGroupManager singleton, and
 * then updateUIElements redraws from that shared state. A flag per request keeps a second copy
 * from being queued while one is pending. The create, invitations and invite-code controls open
 * dialogs whose callbacks come back here to redraw, and on mdpi screens the fragment can replace
 * itself with a fresh instance.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.adapter.SectionList;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.GroupInvitation;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.CreateGroupDialog;
import qa.zalmetia.com.zalmetia.dialog.GroupInvitationDialog;
import qa.zalmetia.com.zalmetia.dialog.JoinGroupDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Implements the three dialog callback interfaces and the swipe listener so that each dialog
 * opened in onClick, and the refresh layout, report back to this same instance.
 */
public class GroupFragment extends Fragment implements View.OnClickListener, JoinGroupDialog.JoinGroupCallback,
        CreateGroupDialog.CreateGroupCallback, GroupInvitationDialog.InvitationCallback, SwipeRefreshLayout.OnRefreshListener{
    private View mView;
    private Context mContext;
    private RecyclerView mGroupRecyclerView;
    private SectionedRecyclerViewAdapter mGroupSectionListAdapter;
    private Button mInvitationButton, mCreateGroupButton;
    private TextView mNoGroupsTextView, mEnterInviteCodeTextView;
    /**
     * Each flag is set to true when its request is queued and cleared in both that request's
     * success and error listeners. While a flag is true, the matching load method returns without
     * sending anything.
     */
    private Boolean mLoadingGroups = false, mLoadingGroupsInvitation = false;
    private SwipeRefreshLayout mGroupRefreshLayout;

    /**
     * Static, so every GroupFragment instance reads and writes the same value. It starts true, and
     * the shown code only ever sets it to false, so the mdpi self-replacement in loadGroupList
     * happens at most once while the class stays loaded.
     */
    public static boolean isFirstTimeFragmnetLoaded = true;

    private final String TAG = "GroupFragment";

    public GroupFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_groups_layout, container, false);
        mContext = mView.getContext();
        mGroupRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_groups);
        mGroupRecyclerView = (RecyclerView) mView.findViewById(R.id.group_list);
        mInvitationButton = (Button) mView.findViewById(R.id.btn_invitations);
        mCreateGroupButton = (Button) mView.findViewById(R.id.btn_create_group);
        mEnterInviteCodeTextView = (TextView) mView.findViewById(R.id.tv_enter_invite_code);

        mCreateGroupButton.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        mEnterInviteCodeTextView.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        mInvitationButton.setTypeface(FontUtils.getEnglishSans300Font(mContext.getApplicationContext()));
        ((TextView) mView.findViewById(R.id.tv_invitations)).setTypeface(FontUtils.getEnglishSans500Font(mContext.getApplicationContext()));

        mGroupRefreshLayout.setOnRefreshListener(this);
        mInvitationButton.setOnClickListener(this);
        mCreateGroupButton.setOnClickListener(this);
        mEnterInviteCodeTextView.setOnClickListener(this);

        // The sections are keyed by the string form of their type constant ("1" and "2") and added
        // in that order, so joined groups are listed above unjoined ones.
        mGroupSectionListAdapter = new SectionedRecyclerViewAdapter();

        SectionList joinedGroupSection = new SectionList(mContext, GroupListType.JOINED_GROUP,
                this);
        SectionList unJoinedGroupSection = new SectionList(mContext, GroupListType.UNJOINED_GROUP,
                this);

        mGroupSectionListAdapter.addSection(String.valueOf(GroupListType.JOINED_GROUP), joinedGroupSection);
        mGroupSectionListAdapter.addSection(String.valueOf(GroupListType.UNJOINED_GROUP), unJoinedGroupSection);
        mGroupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mGroupRecyclerView.setAdapter(mGroupSectionListAdapter);

        // Runs before any response arrives, so the invitation row first reflects whatever
        // QAGroupManager already holds, for example hidden when it holds zero invitations.
        updateUIElements();

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the group flag is checked here; loadGroupInvitations has its own guard, so a
        // pending invitations request is not duplicated either.
        if (!mLoadingGroups){
            loadGroupList();
            loadGroupInvitations();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_create_group:
                CreateGroupDialog mCreateGroupDialog = new CreateGroupDialog(getActivity(), this);
                mCreateGroupDialog.show();
                break;
            case R.id.btn_invitations:
                GroupInvitationDialog mGroupInvitationDialog = new GroupInvitationDialog(getActivity(), this);
                mGroupInvitationDialog.show();
                break;
            case R.id.tv_enter_invite_code:
                JoinGroupDialog mJoinGroupDialog = new JoinGroupDialog(getActivity(), this);
                mJoinGroupDialog.show();
                break;
        }
    }

    private void loadGroupInvitations(){
        if (!mLoadingGroupsInvitation){
            mLoadingGroupsInvitation = true;

            String url = "https://groups-api.example:1337/groups/invitations";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key","YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                // The session token is added only when it is non-null, so a user without a token
                // sends the request without that field.
                String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest groupInvRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("GET_INVIATTIONS", response.toString());

                    try {
                        // When status is false, the stored invitations are left as they were. When
                        // it is true, the clear runs before parsing, so an exception partway
                        // through the array skips addInvitations, and the catch below still lets
                        // the redraw and the flag reset run.
                        if (response.getBoolean("status")){
                            QAGroupManager.getInstance().clearInvitations();
                            JSONArray invitations = response.getJSONArray("data");
                            ArrayList<GroupInvitation> invitationList = new ArrayList<GroupInvitation>();
                            for (int groupIndex = 0; groupIndex < invitations.length(); groupIndex++){
                                JSONObject group = invitations.getJSONObject(groupIndex);
                                // Each array element is turned back into a string and mapped by
                                // Gson onto GroupInvitation.
                                invitationList.add(new Gson().fromJson(group.toString(), GroupInvitation.class));
                            }
                            QAGroupManager.getInstance().addInvitations(invitationList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether parsing succeeded or failed; the flag is cleared only after the
                    // redraw.
                    updateUIElements();
                    mLoadingGroupsInvitation = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "loadGroupList: onErrorResponse: " + error.getMessage());
                    // A network error leaves the UI untouched; clearing the flag lets the next
                    // resume or refresh try again.
                    mLoadingGroupsInvitation = false;
                }
            });
            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            // Uses the timeout from QAConstants with Volley's default retry count and backoff
            // multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            groupInvRequest.setRetryPolicy(policy);
            // The tag names this request inside the shared queue held by AppController.
            AppController.getInstance().addToRequestQueue(groupInvRequest, "get_invitations");
        }
    }

    private void loadGroupList(){
        if (!mLoadingGroups){
            mLoadingGroups = true;
            // The spinner is turned off again in both the success and the error listener below.
            mGroupRefreshLayout.setRefreshing(true);

            String url = "https://groups-api.example:1337/groups";
            JSONObject params = new JSONObject();
            try {
                params.put("api_key","YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest groupListRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("GET_GROUPS", response.toString());

                    try {
                        // Same pattern as the invitations response: groups are replaced only when
                        // status is true, and each data element is mapped by Gson onto Group.
                        if (response.getBoolean("status")){
                            QAGroupManager.getInstance().clearGroups();
                            JSONArray groups = response.getJSONArray("data");
                            ArrayList<Group> groupList = new ArrayList<Group>();
                            for (int groupIndex = 0; groupIndex < groups.length(); groupIndex++){
                                JSONObject group = groups.getJSONObject(groupIndex);
                                groupList.add(new Gson().fromJson(group.toString(), Group.class));

                                Log.d("GroupFragment_"+groupIndex,group+"");

                            }

                            Log.d("GroupFragment_GROUPLIST",groupList+"");
                            QAGroupManager.getInstance().addGroups(groupList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("GROUP_","Catch ");
                    }
                    // These steps run even when parsing threw. The flag and the spinner are reset
                    // so that a later refresh can run.
                    updateUIElements();
                    mLoadingGroups = false;
                    mGroupRefreshLayout.setRefreshing(false);
                    // On an mdpi screen, the first response swaps this fragment for a new
                    // instance. The static flag is cleared before the swap, so the new instance's
                    // own load does not swap again. Any exception from the transaction is only
                    // logged.
                    if (CommonUtils.getDensityName(mContext).equals("mdpi")&&isFirstTimeFragmnetLoaded) {
                        isFirstTimeFragmnetLoaded = false;
                        try {
                            updateFragment();
                        }
                        catch (Exception e){
                              e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "loadGroupList: onErrorResponse: " + error.getMessage());
                    mLoadingGroups = false;
                    // The error path resets only the flag and the spinner; no redraw happens.
                    mGroupRefreshLayout.setRefreshing(false);
                }
            });
            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            groupListRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(groupListRequest, "get_groups");
        }

    }

    /**
     * Replaces whatever sits in public_group_challenges_container with a new GroupFragment. commit
     * schedules the change rather than applying it at once, and the new instance rebuilds its
     * views and runs onResume, which loads both lists again.
     */
    private void updateFragment() {

        android.support.v4.app.FragmentTransaction tr = getFragmentManager().beginTransaction();
        tr.replace(R.id.public_group_challenges_container, new GroupFragment());
        tr.commit();


    }

    /**
     * Reads only from QAGroupManager, so it shows new data only after the manager has been
     * updated. The invitation row is hidden with GONE, so it takes no space, and every section is
     * rebound.
     */
    private void updateUIElements(){
        View mInvitationElement = mView.findViewById(R.id.rl_invitation);
        if (QAGroupManager.getInstance().totalInvitations() > 0){
            mInvitationElement.setVisibility(View.VISIBLE);
        } else {
            mInvitationElement.setVisibility(View.GONE);
        }
        mGroupSectionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void joinedGroup(Group group) {
        // Redraws from the manager's current state without a new request. On mdpi, the
        // self-replacement here happens on every join, unlike the once-only swap in loadGroupList.
        updateUIElements();
        CommonUtils.showSnackBar(mGroupRecyclerView, "Successfully joined group: \""+group.getName()+"\"", R.color.snackbar_green);
        if (CommonUtils.getDensityName(mContext).equals("mdpi")) {
            updateFragment();
        }
    }

    @Override
    public void groupCreated(Group group) {
        // Only redraws and confirms with a snackbar; nothing is reloaded and no replacement
        // happens.
        updateUIElements();
        CommonUtils.showSnackBar(mGroupRecyclerView, "Successfully created group: \""+group.getName()+"\"", R.color.snackbar_green);
    }

    @Override
    public void invitationAccepted(GroupInvitation invitation, Group group) {
        // Redraws so that the invitation row hides once the manager's invitation count reaches
        // zero; rejection below does the same.
        updateUIElements();
    }

    @Override
    public void invitationRejected(GroupInvitation invitation) {
        updateUIElements();
    }

    @Override
    public void onRefresh() {
        // On an mdpi screen, while the first-load swap has not happened yet, a pull is refused and
        // the spinner is stopped. For example, mdpi with the flag still true sends no request.
        // Otherwise both loads run, each guarded by its own flag.
        if(!isFirstTimeFragmnetLoaded || !CommonUtils.getDensityName(mContext).equals("mdpi")) {
            loadGroupInvitations();
            loadGroupList();
        } else mGroupRefreshLayout.setRefreshing(false);
    }

    /**
     * The values are used both as the section type passed to SectionList and, through
     * String.valueOf, as the adapter's section tags.
     */
    public static class GroupListType {
        public static final int JOINED_GROUP = 1;
        public static final int UNJOINED_GROUP = 2;
    }

    public static class GroupListTypeName {
        public static final String PUBLIC = "public";
        public static final String PRIVATE = "private";
    }
}
