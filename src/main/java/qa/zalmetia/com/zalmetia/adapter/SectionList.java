/*
 * Supplies one section of a sectioned group list: a header plus one row per group, either the
 * user's joined groups or the suggested (unjoined) ones, chosen by the list type given at
 * construction. Row count and row data are read on demand from the QAGroupManager singleton, so
 * the section holds no copy of the groups. Joined rows show member pictures and a type label, and
 * open GroupActivity on tap. Suggested rows show a join button that posts the invite code through
 * Volley. On success, joinGroup updates QAGroupManager, notifies the callback and records
 * analytics events.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.JoinGroupDialog;
import qa.zalmetia.com.zalmetia.fragments.GroupFragment;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class SectionList extends StatelessSection {
    Context mContext;
    int mGroupListType;
    /**
     * Set while a join request is in flight and cleared by both the success and error listeners.
     * Until the server answers, further taps on any join button in this section do nothing.
     */
    private boolean mJoingGroupCall = false;
    /**
     * May be null; the success listener checks it before calling.
     */
    JoinGroupDialog.JoinGroupCallback mJoinGroupCallback;
    public SectionList(Context context, int groupListType, JoinGroupDialog.JoinGroupCallback joinGroupCallback) {
        super(R.layout.header_group_item_list, R.layout.fragment_groups_item);
        this.mContext = context;
        this.mGroupListType = groupListType;
        this.mJoinGroupCallback = joinGroupCallback;
    }

    @Override
    public int getContentItemsTotal() {
        // The count is read from QAGroupManager on every call, so it follows changes made there,
        // such as a group moved by statusChangeGroup after a join.
        return ((this.mGroupListType == GroupFragment.GroupListType.JOINED_GROUP)?QAGroupManager.getInstance().totalJoinedGroups():QAGroupManager.getInstance().totalUnJoinedGroups());
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new GroupItemViewHolder(view,this.mContext);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupItemViewHolder mHolder = (GroupItemViewHolder) holder;
        // The item index is used directly on the list returned by getGroups for this section's
        // type, so that list must hold at least as many entries as getContentItemsTotal reports.
        mHolder.setGroupInfo((Group) QAGroupManager.getInstance().getGroups(mGroupListType).get(position));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder)holder;

        // The header carries the section title, plus the empty-state text only when the matching
        // group count is zero. The text is cleared and hidden otherwise, because header holders
        // can be rebound.
        if(this.mGroupListType == GroupFragment.GroupListType.JOINED_GROUP){
            headerHolder.tvTitle.setText("JOINED GROUPS");
            if(QAGroupManager.getInstance().totalJoinedGroups() == 0){
                headerHolder.tvNoItemText.setVisibility(View.VISIBLE);
                // The empty-state string resource is parsed as HTML, so markup in it is rendered
                // rather than shown as text.
                headerHolder.tvNoItemText.setText(Html.fromHtml(mContext.getString(R.string.no_joined_group_text)));
                headerHolder.tvNoItemText.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            }else{
                headerHolder.tvNoItemText.setVisibility(View.GONE);
                headerHolder.tvNoItemText.setText("");
            }

        }else{
            headerHolder.tvTitle.setText("SUGGESTED GROUPS");
            if(QAGroupManager.getInstance().totalUnJoinedGroups() == 0) {
                headerHolder.tvNoItemText.setVisibility(View.VISIBLE);
                headerHolder.tvNoItemText.setText(Html.fromHtml(mContext.getString(R.string.no_unjoined_group_text)));
                headerHolder.tvNoItemText.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            }else{
                headerHolder.tvNoItemText.setVisibility(View.GONE);
                headerHolder.tvNoItemText.setText("");
            }
        }
    }

    public class GroupItemViewHolder extends RecyclerView.ViewHolder{
        private Context mContext;
        private TextView mGroupNameTextView;
        private TextView mGroupSurahTextView;
        private TextView mJoinGroupBtn;
        private TextView mGroupTypeLabel;
        LinearLayout mGroupMembersImages;
        ImageView mGroupArrow;
        private Group mGroupInfo;
        private View mGroupItem;
        private RoundedImageView mAdminDP;
        private RoundedImageView[] mMemberDPs;

        public GroupItemViewHolder(View view,Context context){
            super(view);
            this.mContext = context;
            mGroupItem = view;
            mGroupNameTextView = (TextView)view.findViewById(R.id.group_name);
            mGroupSurahTextView = (TextView)view.findViewById(R.id.surah);
            mGroupMembersImages = (LinearLayout)view.findViewById(R.id.group_members);
            mGroupArrow = (ImageView)view.findViewById(R.id.group_arrow);
            mJoinGroupBtn = (TextView)view.findViewById(R.id.tv_joingroup_btn);
            mGroupTypeLabel = (TextView)view.findViewById(R.id.group_type);
            // The holder is set up once per list type. Joined rows start with member pictures
            // hidden and no join button. Suggested rows drop the member row and arrow and show the
            // join button instead.
            if(mGroupListType == GroupFragment.GroupListType.JOINED_GROUP){
                mAdminDP = (RoundedImageView)view.findViewById(R.id.group_admin);
                mMemberDPs = new RoundedImageView[2];
                mMemberDPs[0] = (RoundedImageView)view.findViewById(R.id.group_member_1);
                mMemberDPs[1] = (RoundedImageView)view.findViewById(R.id.group_member_2);
                for(RoundedImageView iv: mMemberDPs){
                    iv.setVisibility(View.GONE);
                }
                mJoinGroupBtn.setVisibility(View.GONE);
            }else{
                mGroupMembersImages.setVisibility(View.GONE);
                mGroupArrow.setVisibility(View.GONE);
                mJoinGroupBtn.setVisibility(View.VISIBLE);
            }
            mGroupNameTextView.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
            mGroupSurahTextView.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mGroupNameTextView.getText() + "'";
        }
        public Group getGroupInfo() {
            return mGroupInfo;
        }

        public void setGroupInfo(Group mGroupInfo) {
            this.mGroupInfo = mGroupInfo;
            try{
                mGroupNameTextView.setText(mGroupInfo.getName());
                // Label singular or plural by parsed population: "1" gives "1 Member" and "0"
                // gives "0 Member", since both are below 2, while "3" gives "3 Members". A missing
                // surah or a non-numeric population throws into the catch. The name is already set
                // by then, and the surah line keeps whatever text the recycled view held.
                mGroupSurahTextView.setText(QADataSource.getSurahInfo(mContext,mGroupInfo.getSurah()).getSurahName() + " - " +  ((Integer.parseInt(mGroupInfo.getPopulation()) < 2)? (mGroupInfo.getPopulation() + " Member") : (mGroupInfo.getPopulation() + " Members")));
            }catch (Exception e){
                e.printStackTrace();
            }
            if(mGroupListType == GroupFragment.GroupListType.JOINED_GROUP){
                mGroupTypeLabel.setVisibility(View.VISIBLE);
                // The name view gets new wrap-content params with a 5-pixel left margin on every
                // joined bind.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 0, 0);
                mGroupNameTextView.setLayoutParams(llp);
                try{
                    // A missing group type is treated as private.
                    if(getGroupInfo().getGroupType() == null || getGroupInfo().getGroupType().equals("private")){
                        ApprovedGroupMember admin = getGroupInfo().getOwner();
                        CommonUtils.setImageToView(null, mAdminDP, admin.getPicture(), false);
                        mAdminDP.setVisibility(View.VISIBLE);
                        // All member pictures are hidden first, because a recycled holder may
                        // still show pictures from a group with more members.
                        for(RoundedImageView iv: mMemberDPs){
                            iv.setVisibility(View.GONE);
                        }
                        // At most two member pictures are shown: 5 members gives 2, 1 gives 1, 0
                        // gives none. This matches the two slots in mMemberDPs.
                        int memberDp = ((mGroupInfo.getNormalMembers().size() > 1)?2:mGroupInfo.getNormalMembers().size());
                        for(int i=0;i<memberDp;i++){
                            ApprovedGroupMember groupMember = (ApprovedGroupMember) mGroupInfo.getNormalMembers().get(i);
                            Log.d("GroupMember",groupMember.getName() + " -- " + groupMember.getPicture());
                            CommonUtils.setImageToView(null, mMemberDPs[i], groupMember.getPicture(), false);
                            mMemberDPs[i].setVisibility(View.VISIBLE);
                        }
                        mGroupTypeLabel.setText("PRIVATE");
                        mGroupTypeLabel.setBackgroundResource(R.drawable.group_private_label);
                    }else{
                        mAdminDP.setVisibility(View.GONE);
                        for(RoundedImageView iv: mMemberDPs){
                            iv.setVisibility(View.GONE);
                        }
                        mGroupTypeLabel.setText("PUBLIC");
                        mGroupTypeLabel.setBackgroundResource(R.drawable.group_public_label);
                    }
                    mGroupTypeLabel.setTypeface(FontUtils.getEnglishFont300(mContext));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.v("GROUP_TYPE","Error In Parsing Public Private");
                }

                // The listener reads the holder's mGroupInfo field at click time, so it opens
                // whichever group was bound most recently. Only the group id travels in the
                // bundle, under the key "group".
                mGroupItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("GROUP_CLICK_VIEWHOLDER", mGroupInfo.toString());
                        Intent i = new Intent(mContext, GroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("group", mGroupInfo.getId());
                        i.putExtras(bundle);
                        mContext.startActivity(i);
                    }
                });
            }else{
                mGroupTypeLabel.setVisibility(View.GONE);
                // Rebinding replaces the listener, so the button always joins the currently bound
                // group's invite code.
                mJoinGroupBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinGroup(v,mGroupInfo.getInviteCode());
                        Log.d("GROUP_ADAPTER", mGroupInfo.getInviteCode());
                    }
                });
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvNoItemText;
        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_section_header);
            tvNoItemText = (TextView) view.findViewById(R.id.tv_section_no_item_text);

            // Uses the outer section's context, since this holder receives none of its own.
            tvTitle.setTypeface(FontUtils.getEnglishSans500Font(mContext.getApplicationContext()));
        }
    }

    /**
     * A missing or empty invite code and a lack of network each show a snackbar and send nothing.
     * Otherwise a single POST is queued, guarded by mJoingGroupCall, behind a progress dialog that
     * the user cannot dismiss. Only the listeners close that dialog.
     */
    private void joinGroup(View v,String inviteCode){
        if(inviteCode != null && !inviteCode.isEmpty()){
            if(!NetworkUtils.isNetworkAvailable(this.mContext)){
                CommonUtils.showSnackBar(v, mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            }else{
                if (!mJoingGroupCall){
                    mJoingGroupCall = true;
                    final ProgressDialog mLoadingDialog = new ProgressDialog(mContext);
                    mLoadingDialog.setMessage("Joining Group...");
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.show();
                    String url = "https://api.example:1337/groups/invitations/accept";
                    Log.d("GROUP_ADAPTER",url);
                    JSONObject params = new JSONObject();
                    try{
                        params.put("api_key", "YOUR_API_KEY");
                        params.put("app_version","1.5.2");
                        params.put("platform","android");
                        // The device id and, when present, the stored session token identify the
                        // caller to the server. The invite code selects the group.
                        params.put("uuid", CommonUtils.getDeviceId(this.mContext));
                        String token = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken();
                        if(token != null){
                            params.put("session_token",token);
                        }
                        params.put("invite_code",inviteCode);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    JsonObjectRequest joinGroupRequest =   new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mLoadingDialog.dismiss();
                            try{
                                // A true status means the joined group is returned under "data".
                                // It is parsed into a Group and handed to QAGroupManager, so this
                                // section's count and rows can reflect the join, and then passed
                                // to the callback.
                                if(response.getBoolean("status")){
                                    Gson gson = new Gson();
                                    Group mGroupInfo = gson.fromJson(response.getJSONObject("data").toString(), Group.class);
                                    QAGroupManager.getInstance().statusChangeGroup(mGroupInfo);
                                    if(mJoinGroupCallback != null){
                                        mJoinGroupCallback.joinedGroup(mGroupInfo);
                                    }
                                    Log.d("JOIN_GROUP",response.getJSONObject("data").toString());
                                    // The analytics event carries the group's name, surah and
                                    // member count, taken from the "members" array length in the
                                    // response.
                                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();

                                    QAUserManager.getInstance().updateCleverTapUserProfile();

                                    prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_NAME, response.getJSONObject("data").getString("name"));
                                    prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_SURAH, response.getJSONObject("data").getString("surah"));
                                    // The type attribute is always the literal "Public", whatever
                                    // the group's actual type.
                                    prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_TYPE, "Public");
                                    prodViewedAction.put(QAConstants.CleverTap.Events.GROUP_JOINED_MEMBERS, response.getJSONObject("data").getJSONArray("members").length());

                                    // Both profile counters are incremented by 1 for each
                                    // successful join.
                                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_GROUPS_JOINED, 1);
                                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_PUBLIC_GROUPS_JOINED, 1);
                                    QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.GROUP_JOINED, prodViewedAction);

                                }else{
                                    // Both branches show the server's message the same way,
                                    // including for an invalid session.
                                    if(response.getString("message").equalsIgnoreCase(mContext.getString(R.string.error_invalid_session))){
                                        CommonUtils.showAlertWithStatus(response.getString("message"),mContext);
                                    }else{
                                        CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                    }
                                }
                            }catch (JSONException e){
                                // Covers a response missing any expected field, including one
                                // whose "data" lacks name, surah or members after the group was
                                // already stored.
                                CommonUtils.showAlertWithStatus("Something went wrong",mContext);
                            }
                            // Reached after the try on every path that doesn't throw past the
                            // catch, so the next tap can start a new request.
                            mJoingGroupCall = false;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadingDialog.dismiss();
                            CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                            mJoingGroupCall = false;
                        }
                    });
                    int socketTimeout = QAConstants.TIME_OUT_VALUE;
                    // Uses the app-wide timeout constant with Volley's default retry count and
                    // backoff multiplier.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    joinGroupRequest.setRetryPolicy(policy);
                    // Queued under the tag "join_group" through the shared AppController queue.
                    AppController.getInstance().addToRequestQueue(joinGroupRequest, "join_group");
                }
            }
        }else{
            CommonUtils.showSnackBar(v, mContext.getString(R.string.unknown_error), R.color.snackbar_red);
        }
    }
}
