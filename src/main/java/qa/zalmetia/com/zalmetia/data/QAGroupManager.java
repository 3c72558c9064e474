/*
 * Keeps the user's groups and group invitations in memory and mirrors them to a file in the app's
 * private files directory using Java object serialization. Groups live in a map keyed by id, and
 * two lists split them into joined and unjoined for the current user. Most mutating methods update
 * these collections together and then call saveData, which rewrites the whole object. setContext
 * must run before the first getInstance, because the constructor reloads saved state only when the
 * static context is set, and saveData does nothing without it. A Facebook CallbackManager is also
 * held statically and handed out to callers.
 */
package qa.zalmetia.com.zalmetia.data;

import android.content.Context;
import android.util.Log;

import com.facebook.CallbackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.Group;
import qa.zalmetia.com.zalmetia.bo.GroupInvitation;

public class QAGroupManager implements Serializable
{
    private static String TAG = "QAGroupManager";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static QAGroupManager mInstance;
    /**
     * Static so the constructor can reach it before any instance exists; loading, saving and
     * clearData all resolve the data file under its getFilesDir().
     */
    private static Context mContext;
    /**
     * Created once when the class is loaded and shared by every caller of getFBCallbackManager.
     */
    private static CallbackManager mFBCallbackManager = CallbackManager.Factory.create();

    /**
     * addGroups puts the same Group objects both in this map and in one of the two membership
     * lists.
     */
    private HashMap<String, Group> mGroups = new HashMap<>();
    ArrayList<Group> mJoinedGroups = new ArrayList<>();
    ArrayList<Group> mUnjoinedGroups = new ArrayList<>();

    private HashMap<String, GroupInvitation> mInvitations = new HashMap<>();

    /**
     * File name under getFilesDir(). Its content is a serialized QAGroupManager, written with
     * ObjectOutputStream and read with ObjectInputStream.
     */
    private String mDataFileName = "QAUserGroups.json";

    /**
     * Tries to restore saved state by reading the serialized manager from the data file and
     * copying its collections into this instance through updateInstance. Any failure, such as no
     * file yet or unreadable data, is logged and leaves the empty collections in place. The
     * finally block closes the stream again when an exception skipped the closes inside the try.
     */
    public QAGroupManager()
    {
        if (mContext != null)
        {
            File dataFile = new File(mContext.getFilesDir(), mDataFileName);
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(dataFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                updateInstance((QAGroupManager) ois.readObject());
                ois.close();
                fis.close();
                Log.d(TAG, "Group data loaded");
            }
            catch (Exception e)
            {
                Log.d(TAG, "Group data not loaded");
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "Context not set, group data not loaded");
        }
    }

    //static method to create instance of Singleton class
    public static QAGroupManager getInstance()
    {
        // The first call decides whether saved data is loaded, depending on whether setContext has
        // already run; later calls reuse that instance.
        if(mInstance == null)
            mInstance = new QAGroupManager();

        return mInstance;
    }

    public static void setContext(Context context)
    {
        // Must be called before the first getInstance for saved data to load. saveData and
        // clearData also read this field.
        mContext = context;
    }

    public Group getGroup(String groupId)
    {
        return mGroups.get(groupId);
    }

    // type 1 returns the joined groups, any other value the unjoined ones
    public ArrayList<Group> getGroups(int membershipTypes)
    {
        if (membershipTypes == 1)
        {
            // Sorts the live list in place by Group's natural ordering and returns that list, not
            // a copy, so callers see and can change the manager's own list.
            Collections.sort(mJoinedGroups);
            return mJoinedGroups;
        }

        Collections.sort(mUnjoinedGroups);
        return mUnjoinedGroups;
    }

    public boolean hasGroup(String groupId)
    {
        return mGroups.containsKey(groupId);
    }

    /**
     * Rebuilds both membership lists by checking each group against the current user's id from
     * QAUserManager. The map is only added to, so groups missing from the input stay in mGroups.
     * Example: A, where the user is a member, and B, where they are not, give joined [A] and
     * unjoined [B]. Both lists are then sorted and the state is saved.
     */
    public void addGroups(ArrayList<Group> groups)
    {
        mJoinedGroups.clear();
        mUnjoinedGroups.clear();
        Group group;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++)
        {
            group = groups.get(groupIndex);

            if (group.hasMember(QAUserManager.getInstance().getCurrentUser().getId()))
            {
                mJoinedGroups.add(group);
            }
            else
            {
                mUnjoinedGroups.add(group);
            }

            mGroups.put(group.getId(), group);
        }

        Collections.sort(mJoinedGroups);
        Collections.sort(mUnjoinedGroups);

        saveData();
    }

    /**
     * Records the group as joined without checking membership or duplicates, so adding an id
     * already in mJoinedGroups leaves two entries for it.
     */
    public void addGroup(Group group)
    {
        mGroups.put(group.getId(), group);
        mJoinedGroups.add(group);
        saveData();
    }

    /**
     * Moves a group into the joined list. It appends the group to mJoinedGroups, replaces the map
     * entry only when the id is already known, and removes the first unjoined entry with the same
     * id, then saves.
     */
    public void statusChangeGroup(Group group){
        mJoinedGroups.add(group);

        if (mGroups.containsKey(group.getId())) {

            mGroups.put(group.getId(), group);

        }

        for(int i=0;i<mUnjoinedGroups.size();i++){

            if(mUnjoinedGroups.get(i).getId().equals(group.getId())){
                mUnjoinedGroups.remove(i);
                break;
            }
        }
        saveData();
    }

    /**
     * Replaces a known group in the map and saves. For an unknown id it returns false and changes
     * nothing. The membership lists keep whatever Group objects they already held.
     */
    public boolean updateGroup(Group group)
    {
        if (mGroups.containsKey(group.getId()))
        {
            mGroups.put(group.getId(), group);
            saveData();
            return true;
        }

        return false;
    }

    /**
     * Drops the group from the map and the first matching entry from mJoinedGroups, then saves.
     * Returns the removed group, or null when the id was unknown; mUnjoinedGroups is left as it
     * is.
     */
    public Group removeGroup(String groupId)
    {
        Group removedGroup = mGroups.get(groupId);
        mGroups.remove(groupId);
        for (int groupIndex = 0; groupIndex < mJoinedGroups.size(); groupIndex++)
        {
            if (mJoinedGroups.get(groupIndex).getId().equals(groupId))
            {
                mJoinedGroups.remove(groupIndex);
                break;
            }
        }
        saveData();
        return removedGroup;
    }

    /**
     * Empties memory only. Nothing is saved here, so the file keeps the old groups until the next
     * saveData call or clearData.
     */
    public void clearGroups()
    {
        mGroups.clear();
        mJoinedGroups.clear();
        mUnjoinedGroups.clear();
    }

    public int totalGroups()
    {
        return mGroups.size();
    }

    public int totalJoinedGroups(){
        return mJoinedGroups.size();
    }

    public int totalUnJoinedGroups(){
        return mUnjoinedGroups.size();
    }

    //data for invitations

    //join by invitation code
    public void joinGroup(GroupInvitation invitation, Group joinedGroup)
    {
        // The invitation is consumed only if its code is still stored; the group is recorded as
        // joined in either case.
        if (hasInvitation(invitation.getInviteCode()))
        {
            mInvitations.remove(invitation.getInviteCode());
        }
        mGroups.put(joinedGroup.getId(), joinedGroup);
        // Every entry with this id is removed from both lists before the group is appended once,
        // so repeated joins leave a single joined entry.
        removeById(mJoinedGroups, joinedGroup.getId());
        removeById(mUnjoinedGroups, joinedGroup.getId());
        mJoinedGroups.add(joinedGroup);
        saveData();
    }

    /**
     * Walks backwards so that removing an element does not shift the indices still to be visited.
     * Every match is removed, not just the first.
     */
    private static void removeById(ArrayList<Group> groups, String groupId)
    {
        for (int groupIndex = groups.size() - 1; groupIndex >= 0; groupIndex--)
        {
            if (groups.get(groupIndex).getId().equals(groupId))
            {
                groups.remove(groupIndex);
            }
        }
    }

    public ArrayList<GroupInvitation> getInvitations()
    {
        // Returns a fresh list, so callers may change it freely. Its order follows HashMap
        // iteration, not insertion.
        return new ArrayList<>(mInvitations.values());
    }

    public boolean hasInvitation(String inviteCode)
    {
        return mInvitations.containsKey(inviteCode);
    }

    /**
     * Stores each invitation under its invite code. A later invitation with the same code replaces
     * an earlier one.
     */
    public void addInvitations(ArrayList<GroupInvitation> groupInvitations)
    {
        GroupInvitation invitation;
        for (int invitationIndex = 0; invitationIndex < groupInvitations.size(); invitationIndex++)
        {
            invitation = groupInvitations.get(invitationIndex);
            mInvitations.put(invitation.getInviteCode(), invitation);
        }
        saveData();
    }

    /**
     * Unlike addInvitations, this keeps an existing entry with the same code and returns false
     * without saving.
     */
    public boolean addInvitation(GroupInvitation invitation)
    {
        if (!mInvitations.containsKey(invitation.getInviteCode()))
        {
            mInvitations.put(invitation.getInviteCode(), invitation);
            saveData();
            return true;
        }

        return false;
    }

    public void removeInvitation(String inviteCode)
    {
        mInvitations.remove(inviteCode);
        saveData();
    }

    public void clearInvitations()
    {
        // Memory only, like clearGroups; no save follows.
        mInvitations.clear();
    }

    public int totalInvitations()
    {
        return mInvitations.size();
    }

    /**
     * Overwrites the data file with a serialization of this whole manager, including both maps and
     * both lists. Returns false when no context is set or writing fails; the callers here ignore
     * the result. Everything reachable from the fields must be Serializable, or writeObject throws
     * and the failure is only printed.
     */
    private boolean saveData()
    {
        boolean isSuccess = false;
        if (mContext != null)
        {
            File dataFile = new File(mContext.getFilesDir(), mDataFileName);
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(dataFile);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(this);
                oos.close();
                fos.close();
                isSuccess = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Deletes the data file but leaves the in-memory collections unchanged, and reports true when
     * there was no file. mContext is used directly, so setContext must have run.
     */
    public boolean clearData()
    {
        boolean isSuccess = false;
        File dataFile = new File(mContext.getFilesDir(), mDataFileName);
        if (dataFile != null && dataFile.exists())
        {
            Log.d(TAG, "removing file");
            isSuccess = dataFile.delete();
            Log.d(TAG, ((isSuccess)? "removed" : "not removed"));
        }
        else
        {
            isSuccess = true;
            Log.d(TAG, "file not found");
        }
        return isSuccess;
    }

    /**
     * Adopts the loaded object's collections by reference; the loaded object itself is not kept.
     */
    private void updateInstance(QAGroupManager qaGroupManager)
    {
        mGroups = qaGroupManager.mGroups;
        mInvitations = qaGroupManager.mInvitations;
        mJoinedGroups = qaGroupManager.mJoinedGroups;
        mUnjoinedGroups = qaGroupManager.mUnjoinedGroups;
    }

    public static CallbackManager getFBCallbackManager()
    {
        return mFBCallbackManager;
    }
}
