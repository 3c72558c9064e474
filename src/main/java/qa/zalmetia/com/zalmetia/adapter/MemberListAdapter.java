/*
 * Shows one merged, sorted list of people drawn from three caller-supplied lists: plain users,
 * contact-list users and FB friends. Each row has a remove control. setList must be called first,
 * because it fills the merged list that getItemCount and binding read. The inner view holder
 * shares the adapter's lists. A tap removes its user from the matching source list and from the
 * merged list, tells the callback and redraws. The ID getters read the source lists, so they
 * reflect every removal made so far.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.RemovableUserViewHolder> {
    /**
     * Display order for the rows. It is rebuilt only by setList, and after that it is kept in step
     * by removals in onClick.
     */
    private ArrayList<BaseUser> mSortedUsers = new ArrayList<>();
    private ArrayList<BaseUser> mUsers = new ArrayList<>();
    private ArrayList<BaseUser> mContactListUsers = new ArrayList<>();
    private ArrayList<BaseUser> mFBFriends = new ArrayList<>();
    private MemberRemoveCallback mMemberRemoveCallback;

    public interface MemberRemoveCallback {
        void onRemoveMember(BaseUser baseUser);
    }

    public static class MemberListType {
        public static int REMOVABLE_LIST = 0;
        public static int ACTIONABLE_LIST = 1;
    }

    /**
     * The three lists are stored by reference, not copied, so removals made by row taps also
     * change the caller's lists. A user present in two lists is added twice and shows as two rows.
     * Sorting uses BaseUser's natural ordering, which Collections.sort requires it to have.
     */
    public void setList(ArrayList<BaseUser> contactListUsers, ArrayList<BaseUser> users, ArrayList<BaseUser> fbFriends) {
        mUsers = users;
        mContactListUsers = contactListUsers;
        mFBFriends = fbFriends;
        mSortedUsers.clear();
        mSortedUsers.addAll(mUsers);
        mSortedUsers.addAll(mContactListUsers);
        mSortedUsers.addAll(mFBFriends);
        Collections.sort(mSortedUsers);
        notifyDataSetChanged();
    }

    public MemberListAdapter(MemberRemoveCallback memberRemoveCallback) {
        this.mMemberRemoveCallback = memberRemoveCallback;
    }

    public ArrayList<BaseUser> getUsers() {
        return mUsers;
    }

    public ArrayList<BaseUser> getContaListUsers() {
        return mContactListUsers;
    }

    public ArrayList<BaseUser> getFBFriends() {
        return mFBFriends;
    }

    /**
     * Collects IDs from plain users, then contact-list users, leaving out FB friends. For example,
     * two users and one contact give three IDs in that order. Use getFBFriendIds for the rest.
     */
    public JSONArray getUserIds() {
        JSONArray userIds = new JSONArray();
        int i;
        for (i = 0; i < mUsers.size(); i++) {
            userIds.put(mUsers.get(i).getId());
        }
        for (i = 0; i < mContactListUsers.size(); i++) {
            userIds.put(mContactListUsers.get(i).getId());
        }
        return userIds;
    }

    public JSONArray getContactListUsersIds() {
        JSONArray userIds = new JSONArray();
        for (int i = 0; i < mContactListUsers.size(); i++) {
            userIds.put(mContactListUsers.get(i).getId());
        }
        return userIds;
    }

    public JSONArray getFBFriendIds() {
        JSONArray userIds = new JSONArray();
        for (int i = 0; i < mFBFriends.size(); i++) {
            userIds.put(mFBFriends.get(i).getId());
        }
        return userIds;
    }

    @Override
    public RemovableUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_user_selectable, viewGroup, false);
        return new RemovableUserViewHolder(view, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(RemovableUserViewHolder userViewHolder, int position) {
        // Whether a row counts as an FB friend is worked out again on each bind, by an
        // equals-based scan of mFBFriends.
        BaseUser user = mSortedUsers.get(position);
        boolean isFBFriend = mFBFriends.contains(user);
        userViewHolder.setUserInfo(user, isFBFriend);
    }

    @Override
    public int getItemCount() {
        return mSortedUsers.size();
    }

    /**
     * Holder for group user list view
     */
    public class RemovableUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;
        private BaseUser mUser;
        private boolean mIsFBFriend;
        private Context mContext;

        public RemovableUserViewHolder(View itemView, Context context) {
            super(itemView);
            mView = itemView;
            mContext = context;
        }

        public void setUserInfo(BaseUser user, boolean isFBFriend) {
            this.mUser = user;
            this.mIsFBFriend = isFBFriend;
            ((TextView) mView.findViewById(R.id.tv_user_name)).setText(user.getName());
            ((ImageView) mView.findViewById(R.id.img_check)).setImageResource(R.drawable.img_remove_member);
            CommonUtils.setImageToView(null, (RoundedImageView) mView.findViewById(R.id.img_user_dp), user.getPicture(), false);
            // The listener is reattached on each bind. The holder keeps the bound user, so a
            // recycled row acts on its current user rather than an earlier one.
            mView.findViewById(R.id.ll_selector).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.tv_user_name)).setTypeface(FontUtils.getEnglishSans300Font(mContext));
        }

        @Override
        public void onClick(View v) {
            // The holder does not record which non-FB list a user came from, so it removes the
            // user from both. ArrayList.remove drops only the first equal entry in each list.
            if (mIsFBFriend) {
                mFBFriends.remove(mUser);
            } else {
                mUsers.remove(mUser);
                mContactListUsers.remove(mUser);
            }
            mSortedUsers.remove(mUser);
            // The callback is called with no null check, so the adapter must be built with a
            // non-null callback.
            mMemberRemoveCallback.onRemoveMember(mUser);
            notifyDataSetChanged();
        }
    }
}
