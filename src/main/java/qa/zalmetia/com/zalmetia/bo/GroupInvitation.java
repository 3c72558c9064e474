package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pending invitation to a group, keyed by its invite code in QAGroupManager.
 */
public class GroupInvitation implements Serializable {
    @Expose
    @SerializedName("inviteCode")
    private String inviteCode;
    @Expose
    @SerializedName("groupName")
    private String groupName;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getGroupName() {
        return groupName;
    }
}
