/*
 * Shows a group's current members and invitees together with newly chosen invitees, and lets the
 * user remove people or change a member's rank from a popup menu. mUsers is the single flattened
 * list the RecyclerView shows. setGroup and setList rebuild it from the group plus three pending
 * lists: direct invitees, contact list users and FB invitees. Removing an existing member or
 * invitee takes it out of the group object and records it in mRemovals. A later setList that
 * brings the same id back restores it instead of inviting it again. Promote, demote and remove are
 * reported through MemberActionsHandler, and the get*Ids methods export the pending changes as
 * JSON arrays.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.InvitedGroupMember;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class ActionableMemberListAdapter extends RecyclerView.Adapter<ActionableMemberListAdapter.ActionableMemberViewHolder> {

    /**
     * Flattened display list that backs getItemCount and onBindViewHolder. It is rebuilt by
     * setGroup and setList, and shrunk in place when a row is removed from the menu.
     */
    private ArrayList<BaseUser> mUsers = new ArrayList<>();

    private ArrayList<BaseUser> mInvitees = new ArrayList<>();
    private ArrayList<BaseUser> mContactListUsers = new ArrayList<>();
    private ArrayList<BaseUser> mFBInvitees = new ArrayList<>();
    /**
     * Existing members or invitees removed in this session, keyed by user id so each id is stored
     * once. setGroup clears it, getRemovalIds exports its keys, and setList uses it to undo a
     * removal when the same id is picked again.
     */
    private HashMap<String, BaseUser> mRemovals = new HashMap<>();

    private Context mContext;
    private Group mGroup;

    private MemberActionsHandler mMemberActionsHandler;


    /**
     * group must be non-null, because setGroup reads its member and invitee lists straight away.
     */
    public ActionableMemberListAdapter(Context context, Group group, MemberActionsHandler memberActionsHandler) {
        mContext = context;
        setGroup(group);
        mMemberActionsHandler = memberActionsHandler;
    }

    public Group getGroup() {
        return mGroup;
    }

    /**
     * Resets every pending change (removals and all three new-invitee lists), so calling it
     * discards unsaved edits. The display then shows members first, followed by existing invitees.
     */
    public void setGroup(Group group) {
        mGroup = group;
        mRemovals.clear();
        mInvitees.clear();
        mContactListUsers.clear();
        mFBInvitees.clear();
        mUsers.clear();
        mUsers.addAll(new ArrayList<>(mGroup.getMembers()));
        mUsers.addAll(new ArrayList<BaseUser>(mGroup.getInvitees()));
        notifyDataSetChanged();
    }

    /**
     * An existing member gets the incoming type copied onto it; an unknown id is appended as a new
     * member. The display is then rebuilt.
     */
    public void updateMemberRank(ApprovedGroupMember user) {
        ApprovedGroupMember existingGroupUser = mGroup.getMember(user.getId());
        if(existingGroupUser != null) {
            existingGroupUser.setType(user.getType());
        } else {
            mGroup.getMembers().add(user);
        }

        // Passing the adapter's own lists back keeps them but runs the filtering again, so a
        // pending invitee whose id has just become a member is dropped.
        setList(mContactListUsers, mInvitees, mFBInvitees);
    }

    /**
     * The lists are kept by reference, not copied, so the removeAll calls below and later menu
     * removals also change the caller's lists. A null argument becomes an empty list.
     */
    public void setList(@Nullable ArrayList<BaseUser> contactListUsers, @Nullable ArrayList<BaseUser> invitees, @Nullable ArrayList<BaseUser> fbInvitees) {
        mInvitees = invitees == null ? new ArrayList<BaseUser>() : invitees;
        mContactListUsers = contactListUsers == null ? new ArrayList<BaseUser>() : contactListUsers;
        mFBInvitees = fbInvitees == null ? new ArrayList<BaseUser>() : fbInvitees;

        // Matches are collected first and removed after the loop, because removing from mInvitees
        // while the for-each runs would throw ConcurrentModificationException.
        ArrayList<BaseUser> canceledInvitees = new ArrayList<>();

        Log.d("RemovalIds", mRemovals.keySet().toString());

        for(BaseUser invitee : mInvitees) {
            Log.d("InviteeId", invitee.getId());
            // Re-selecting someone removed earlier undoes the removal. The stored object goes back
            // into the group's members or invitees according to its type, the removal entry is
            // dropped, and the pending entry is cancelled. Example: member "7" removed gives
            // mRemovals {"7"}; setList with invitee "7" puts the member back, leaves mRemovals
            // empty and drops the invitee.
            if(mRemovals.containsKey(invitee.getId())) {
                if(mRemovals.get(invitee.getId()) instanceof ApprovedGroupMember)
                    mGroup.getMembers().add((ApprovedGroupMember) mRemovals.get(invitee.getId()));
                else
                    mGroup.getInvitees().add((InvitedGroupMember) mRemovals.get(invitee.getId()));

                mRemovals.remove(invitee.getId());

                canceledInvitees.add(invitee);
            } else if(mGroup.hasMember(invitee.getId()) || mGroup.hasInvitee(invitee.getId())){
                canceledInvitees.add(invitee);
            }
        }

        mInvitees.removeAll(canceledInvitees);

        ArrayList<BaseUser> canceledContactListUsers = new ArrayList<>();

        Log.d("RemovalIds", mRemovals.keySet().toString());

        // Contact list users follow the same restore and de-duplication rule. FB invitees are not
        // filtered at all.
        for(BaseUser invitee : mContactListUsers) {
            Log.d("ContactId", invitee.getId());
            if(mRemovals.containsKey(invitee.getId())) {
                if(mRemovals.get(invitee.getId()) instanceof ApprovedGroupMember)
                    mGroup.getMembers().add((ApprovedGroupMember) mRemovals.get(invitee.getId()));
                else
                    mGroup.getInvitees().add((InvitedGroupMember) mRemovals.get(invitee.getId()));

                mRemovals.remove(invitee.getId());

                canceledContactListUsers.add(invitee);
            } else if(mGroup.hasMember(invitee.getId()) || mGroup.hasInvitee(invitee.getId())){
                canceledContactListUsers.add(invitee);
            }
        }

        mContactListUsers.removeAll(canceledContactListUsers);

        // Display order is group members, group invitees, direct invitees, contact list users,
        // then FB invitees.
        mUsers.clear();
        mUsers.addAll(mGroup.getMembers());
        mUsers.addAll(mGroup.getInvitees());
        mUsers.addAll(mInvitees);
        mUsers.addAll(mContactListUsers);
        mUsers.addAll(mFBInvitees);
        notifyDataSetChanged();
    }

    public ArrayList<BaseUser> getInvitees() {
        return mInvitees;
    }

    /**
     * Combines direct invitees and contact list users into one array, keeping any id that appears
     * in both lists. FB invitees are exported separately.
     */
    public JSONArray getInviteeIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(BaseUser user : mInvitees) {
            ids.add(user.getId());
        }
        for(BaseUser user : mContactListUsers) {
            ids.add(user.getId());
        }
        return new JSONArray(ids);
    }

    public ArrayList<BaseUser> getFBInvitees() {
        return mFBInvitees;
    }
    public ArrayList<BaseUser> getContactListUsers() {
        return mContactListUsers;
    }

    public JSONArray getContactListIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(BaseUser user : mContactListUsers) {
            ids.add(user.getId());
        }
        return new JSONArray(ids);
    }

    public JSONArray getFBInviteeIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(BaseUser user : mFBInvitees) {
            ids.add(user.getId());
        }
        return new JSONArray(ids);
    }

    /**
     * Holds one id per removed existing member or invitee. Removed pending invitees never appear
     * here.
     */
    public JSONArray getRemovalIds() {
        return new JSONArray(mRemovals.keySet());
    }

    @Override
    public ActionableMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_selectable, parent, false);
        return new ActionableMemberViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ActionableMemberViewHolder holder, int position) {
        holder.setUserInfo(mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Inner, non-static holder: its menu actions read and change the adapter's group, pending
     * lists, mRemovals and mUsers directly.
     */
    public class ActionableMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{
        private View mView;
        private Context mContext;
        private BaseUser mMember;

        public ActionableMemberViewHolder(View itemView, Context context) {
            super(itemView);
            mView = itemView;
            mContext = context;
        }

        /**
         * Every bind resets each view property before branching, because holders are recycled and
         * would otherwise keep the previous row's badge or icon state.
         */
        public void setUserInfo(BaseUser member) {
            mMember = member;

            Log.d("MEMBER_BASE_TEST", member.toString());

            TextView memberNameTextView = mView.findViewById(R.id.tv_user_name);
            RoundedImageView memberDPImageView = mView.findViewById(R.id.img_user_dp);
            ImageView actionImageView = mView.findViewById(R.id.img_check);
            View badgeContainer = mView.findViewById(R.id.ll_badge);
            TextView badge = mView.findViewById(R.id.tv_member_badge);

            memberNameTextView.setText(mMember.getName());
            CommonUtils.setImageToView(null, memberDPImageView, mMember.getPicture(), false);
            actionImageView.setImageResource(R.drawable.btn_action_more);
            badgeContainer.setVisibility(View.VISIBLE);
            badge.setBackgroundResource(R.drawable.button_bg_less_round);
            badge.setTextColor(Color.WHITE);
            actionImageView.setVisibility(View.VISIBLE);

            // Badge rules: an owner shows "Owner" and has no action icon; an admin shows "Admin";
            // any non-approved user gets a gray "Invited" (existing invitee) or "New Invite"; a
            // plain approved member shows no badge.
            if(mMember instanceof ApprovedGroupMember && ((ApprovedGroupMember)mMember).isGroupOwner()) {
                actionImageView.setVisibility(View.INVISIBLE);
                badge.setText("Owner");
            } else if(mMember instanceof ApprovedGroupMember && ((ApprovedGroupMember)mMember).isGroupAdmin()) {
                badge.setText("Admin");
            } else if(!(mMember instanceof ApprovedGroupMember)){
                badge.setBackgroundResource(R.drawable.button_bg_less_round_gray);
                badge.setTextColor(Color.BLACK);
                badge.setText(mMember instanceof InvitedGroupMember ? "Invited" : "New Invite");
            } else {
                badgeContainer.setVisibility(View.GONE);
            }

            // Padding is set after the background, since changing a view's background can replace
            // its padding.
            badge.setPadding(10, 3, 10, 3);

            // The holder itself handles the click, so the menu always acts on the member bound
            // most recently.
            mView.findViewById(R.id.ll_selector).setOnClickListener(this);

            //Apply Font
            memberNameTextView.setTypeface(FontUtils.getEnglishSans300Font(mContext));
            badge.setTypeface(FontUtils.getEnglishSans500Font(mContext));
        }

        @Override
        public void onClick(View v) {
            // Owners get no menu. Non-approved users only see remove, and approved members see a
            // promote or demote title chosen by their current rank.
            if(!(mMember instanceof ApprovedGroupMember) || !((ApprovedGroupMember)mMember).isGroupOwner()) {

                PopupMenu menu = new PopupMenu(mContext, mView.findViewById(R.id.ll_selector), Gravity.RIGHT);

                menu.inflate(R.menu.menu_group_member_actions);
                menu.setOnMenuItemClickListener(this);

                if (!(mMember instanceof ApprovedGroupMember)) {
                    menu.getMenu().findItem(R.id.menu_promote_member).setVisible(false);
                } else {
                    if(((ApprovedGroupMember)mMember).isGroupAdmin())
                        menu.getMenu().findItem(R.id.menu_promote_member).setTitle("Demote to Member");
                    else
                        menu.getMenu().findItem(R.id.menu_promote_member).setTitle("Promote to Admin");

                }

                menu.show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The promote item is hidden for non-approved users and owners get no menu, so the
            // cast in the promote branch only ever sees approved members. Returns false for every
            // item.
            switch (item.getItemId()) {
                case R.id.menu_promote_member:
                    if((mMember instanceof ApprovedGroupMember && ((ApprovedGroupMember)mMember).isGroupAdmin()))
                        mMemberActionsHandler.onDemoteMember((ApprovedGroupMember) mMember);
                    else
                        mMemberActionsHandler.onPromoteMember((ApprovedGroupMember) mMember);
                    break;
                // Existing members and invitees are taken out of the group and recorded in
                // mRemovals. Pending invitees leave only their own list and leave no record. The
                // handler is called after the local state and display are updated.
                case R.id.menu_remove_member:
                    if(mMember instanceof ApprovedGroupMember) {
                        mGroup.getMembers().remove(mMember);
                        mRemovals.put(mMember.getId(), mMember);
                    } else if(mMember instanceof InvitedGroupMember) {
                        mGroup.getInvitees().remove(mMember);
                        mRemovals.put(mMember.getId(), mMember);
                    } else if(mInvitees.contains(mMember)) {
                        mInvitees.remove(mMember);
                    } else if(mFBInvitees.contains(mMember)){
                        mFBInvitees.remove(mMember);
                    } else if(mContactListUsers.contains(mMember)) {
                        mContactListUsers.remove(mMember);
                    }
                    Log.d("RemovedIds", mRemovals.keySet().toString());


                    mUsers.remove(mMember);
                    notifyDataSetChanged();

                    mMemberActionsHandler.onRemoveMember(mMember);


                    break;
            }

            return false;
        }
    }

    /**
     * Promote and demote only notify the handler; the adapter changes nothing itself.
     * updateMemberRank is how a new rank gets applied. onRemoveMember is called after the row is
     * already gone.
     */
    public interface MemberActionsHandler {
        void onRemoveMember(BaseUser user);

        void onPromoteMember(ApprovedGroupMember member);

        void onDemoteMember(ApprovedGroupMember member);
    }
}
