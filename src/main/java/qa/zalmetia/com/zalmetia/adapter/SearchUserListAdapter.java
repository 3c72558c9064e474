/*
 * Shows a searchable, tappable list of users in which each row carries a tick mark for selection.
 * The full list is narrowed by the inner Filter to names containing the query, and the adapter
 * then redraws from that subset. Selections are kept in three maps keyed by user id: app users,
 * contact users and Facebook friends. The search type decides which map a tap writes to and which
 * maps the tick reads. The group type decides whether the combined selection is capped. Callers
 * seed the maps through setSelectedList and read them back through the three getters.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.dialog.SearchUsersDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class SearchUserListAdapter
        extends RecyclerView.Adapter<SearchUserListAdapter.SelectableUserViewHolder>
        implements Filterable
{
    private UserFilter mUserFilter;
    /**
     * Full list from the constructor; every filter pass searches it, and an empty query restores
     * it for display.
     */
    private ArrayList<BaseUser> mUsers;
    /**
     * Rows currently shown. The constructor replaces this empty list with the very reference
     * passed in, and publishResults later swaps in either a filtered list or mUsers again.
     */
    private ArrayList<BaseUser> mFilteredUsers = new ArrayList<BaseUser>();
    /**
     * Keyed by user id, so selecting the same id twice keeps a single entry. Taps in app-user mode
     * go here, taps in contact mode go to mSelectedContactUsers, and taps in any other mode go to
     * mSelectedFBFriends.
     */
    private HashMap<String, BaseUser> mSelectedUsers = new HashMap<String, BaseUser>();
    private HashMap<String, BaseUser> mSelectedContactUsers = new HashMap<String, BaseUser>();
    private HashMap<String, BaseUser> mSelectedFBFriends = new HashMap<String, BaseUser>();
    private int mSearchType = SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS;
    /**
     * Any value other than "public" caps the combined selection at 25 in onClick.
     */
    private String mGroupType = "private";
    public SearchUserListAdapter(ArrayList<BaseUser> users)
    {
        mUsers = users;
        mFilteredUsers = users;
    }

    public void setSearchType(int type)
    {
        this.mSearchType = type;
    }
    public void setGroupType(String type){
        this.mGroupType = type;
    }

    /**
     * Replaces all three selections with the given lists and redraws. None of the lists may be
     * null, and where two entries share an id the later one wins.
     */
    public void setSelectedList(ArrayList<BaseUser> mContactListUsers,ArrayList<BaseUser> users,ArrayList<BaseUser> fbFriends)
    {
        mSelectedUsers.clear();
        mSelectedFBFriends.clear();
        mSelectedContactUsers.clear();

        for (int i = 0; i < mContactListUsers.size(); i++)
        {
            this.mSelectedContactUsers.put(mContactListUsers.get(i).getId(), mContactListUsers.get(i));
        }
        for (int i = 0; i < users.size(); i++)
        {
            this.mSelectedUsers.put(users.get(i).getId(), users.get(i));
        }
        for (int i = 0; i < fbFriends.size(); i++)
        {
            this.mSelectedFBFriends.put(fbFriends.get(i).getId(), fbFriends.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    public SelectableUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_selectable, parent, false);
        return new SelectableUserViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SelectableUserViewHolder holder, int position)
    {
        holder.setUserInfo(mFilteredUsers.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mFilteredUsers.size();
    }

    /**
     * Each getter builds a new list from the map values, so callers can change it without touching
     * the selection. The order follows the HashMap, not the order of tapping.
     */
    public ArrayList<BaseUser> getSelectedUsers()
    {
        return new ArrayList<BaseUser>(mSelectedUsers.values());
    }

    public ArrayList<BaseUser> getContactListSelectedUsers()
    {
        return new ArrayList<BaseUser>(mSelectedContactUsers.values());
    }
    public ArrayList<BaseUser> getSelectedFBFriends()
    {
        return new ArrayList<BaseUser>(mSelectedFBFriends.values());
    }

    @Override
    public Filter getFilter()
    {
        // Created on first request and reused afterwards, so every caller filters through the same
        // instance.
        if(mUserFilter == null)
            mUserFilter = new UserFilter();
        return mUserFilter;
    }

    public class SelectableUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RoundedImageView mUserPictureView;
        private TextView mUserNameTextView;
        private ImageView mCheckImage;

        private BaseUser mUser;
        private final View mView;
        private final Context mContext;

        public SelectableUserViewHolder(View view, Context context)
        {
            super(view);
            mContext = context;
            mView = view;
            mUserPictureView = (RoundedImageView)view.findViewById(R.id.img_user_dp);
            mUserNameTextView = (TextView)view.findViewById(R.id.tv_user_name);
            mCheckImage = (ImageView)view.findViewById(R.id.img_check);
            mView.setOnClickListener(this);

            mUserNameTextView.setTypeface(FontUtils.getEnglishSans300Font(mContext));
        }

        public void setUserInfo(BaseUser user)
        {
            this.mUser = user;
            mUserNameTextView.setText(user.getName());
            CommonUtils.setImageToView(null, mUserPictureView, user.getPicture(), false);
            HashMap<String, BaseUser> selectedList = new HashMap<String, BaseUser>();
            // In app and contact modes the tick reflects the union of both maps, so a user picked
            // in one of these modes still shows as ticked in the other.
            if(mSearchType == SearchUsersDialog.SearchType.SEARCH_APP_USERS || (mSearchType == SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS)){
                selectedList.putAll(mSelectedContactUsers);
                selectedList.putAll(mSelectedUsers);
            }else{
                selectedList = mSelectedFBFriends;
            }
            mCheckImage.setImageResource((selectedList.containsKey(mUser.getId()) ?R.drawable.tick_enabled : R.drawable.tick_disabled));
        }

        @Override
        public void onClick(View v)
        {
            // In app and contact modes selectedList is a fresh merged copy, so changes to it are
            // not kept and the branches below write to the real maps. In any other mode it is the
            // Facebook map itself, so its put and remove change that selection directly.
            HashMap<String, BaseUser> selectedList = new HashMap<String, BaseUser>();
            if(mSearchType == SearchUsersDialog.SearchType.SEARCH_APP_USERS || (mSearchType == SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS)){
                selectedList.putAll(mSelectedUsers);
                selectedList.putAll(mSelectedContactUsers);
            }else{
                selectedList = mSelectedFBFriends;
            }
            // Hides the soft keyboard on every tap, whatever the outcome.
            CommonUtils.hideSoftKeyboard(mContext, v);
            if(selectedList.containsKey(mUser.getId()))
            {
                // A user can sit in both app and contact maps, so deselecting removes the id from
                // each.
                if(mSearchType == SearchUsersDialog.SearchType.SEARCH_APP_USERS || (mSearchType == SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS)){
                    if(mSelectedContactUsers.containsKey(mUser.getId()))
                        mSelectedContactUsers.remove(mUser.getId());
                    if(mSelectedUsers.containsKey(mUser.getId()))
                        mSelectedUsers.remove(mUser.getId());
                }
                selectedList.remove(mUser.getId());
                mCheckImage.setImageResource(R.drawable.tick_disabled);
            }
            else
            {
                // Public groups accept any number of selections. For other group types, all three
                // maps together must hold fewer than 25 entries: with 24 selected one more tap is
                // accepted, making 25, and the next tap only shows the toast.
                if("public".equals(mGroupType)){
                    if(mSearchType == SearchUsersDialog.SearchType.SEARCH_APP_USERS){
                        mSelectedUsers.put(mUser.getId(), mUser);
                    }else if(mSearchType == SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS){
                        mSelectedContactUsers.put(mUser.getId(), mUser);
                    }
                    selectedList.put(mUser.getId(), mUser);
                    mCheckImage.setImageResource(R.drawable.tick_enabled);
                }else if(mSelectedContactUsers.size() + mSelectedUsers.size() + mSelectedFBFriends.size() < 25)
                {
                    if(mSearchType == SearchUsersDialog.SearchType.SEARCH_APP_USERS){
                        mSelectedUsers.put(mUser.getId(), mUser);
                    }else if(mSearchType == SearchUsersDialog.SearchType.SEARCH_CONTACT_USERS){
                        mSelectedContactUsers.put(mUser.getId(), mUser);
                    }
                    selectedList.put(mUser.getId(), mUser);

                    mCheckImage.setImageResource(R.drawable.tick_enabled);
                }
                else
                {
                    Toast.makeText(mContext, "You can select max 25 users", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class UserFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterString)
        {
            FilterResults results = new FilterResults();
            // For a null or empty query values stays null, which publishResults reads as "show the
            // full list".
            if(filterString != null && filterString.length() > 0)
            {
                ArrayList<BaseUser> filterList = new ArrayList<>();
                for(BaseUser user : mUsers)
                {
                    // Case-insensitive substring match on the name; for example, the query "ah"
                    // matches both "Ahmed" and "Noah".
                    if(user.getName().toLowerCase().contains(filterString.toString().toLowerCase()))
                    {
                        filterList.add(user);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence filterString, FilterResults results)
        {
            if(results.values != null)
            {
                // performFiltering only ever stores an ArrayList of BaseUser in values, and this
                // cast relies on that.
                mFilteredUsers = (ArrayList<BaseUser>) results.values;
            }
            else
            {
                mFilteredUsers = mUsers;
            }
            notifyDataSetChanged();
        }
    }
}
