/*
 * Group member record built either from a server JSON object or from explicit values, extending
 * BaseUser with memorization progress, a role code and a join time. The role code drives
 * isGroupOwner and isGroupAdmin, and toString serializes the instance with Gson.
 */
package qa.zalmetia.com.zalmetia.bo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovedGroupMember extends BaseUser
{
    /**
     * Role codes stored in type: -1 invitee, 0 member, 1 owner, 2 admin.
     */
    private final static int GROUP_MEMBER = 0;
    private final static int GROUP_OWNER = 1;
    private final static int GROUP_ADMIN = 2;
    private final static int GROUP_INVITEE = -1;
    @SerializedName("progress")
    @Expose
    private MemorizationProgress progress;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("joinedAt")
    @Expose
    private long joinedAt;


    /**
     * Reads id, name, picture, progress, type and joinedAt, and a missing or unconvertible key
     * throws JSONException before the object is built.
     */
    public ApprovedGroupMember(JSONObject object) throws JSONException
    {
        super(object.getString("id"),object.getString("name"),object.getString("picture"));
        progress = new MemorizationProgress(object.getJSONObject("progress"));
        type = object.getInt("type");
        joinedAt = object.getLong("joinedAt");
        Log.d("GroupMember",this.getId()+" -- "+this.getName()+" -- "+this.getPicture()+" -- "+type);
    }

    public ApprovedGroupMember(String id, String name, String picture,MemorizationProgress progress, int type,long joinedAt)
    {
        super(id, name, picture);
        this.progress = progress;
        this.type = type;
        this.joinedAt = joinedAt;
    }

    public MemorizationProgress getProgress()
    {
        return progress;
    }

    public void setProgress(MemorizationProgress progress)
    {
        this.progress = progress;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public long getJoinedAt()
    {
        return joinedAt;
    }

    public void setJoinedAt(long joinedAt)
    {
        this.joinedAt = joinedAt;
    }

    public boolean isGroupOwner(){
        return type == GROUP_OWNER;
    }

    // Owners and admins both rank above plain members
    public boolean isGroupAdmin(){
        // Example: invitee -1 and member 0 give false, while owner 1 and admin 2 give true.
        return type > GROUP_MEMBER;
    }

    @Override
    public String toString()
    {
        // Default Gson settings include every instance field, inherited ones too, not only the
        // @Expose ones.
        return new Gson().toJson(this).toString();
    }
}
