/*
 * Extends BaseUser with the time an invitation was made, filled from a BaseUser, from a JSON
 * object or from explicit values.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedGroupMember extends BaseUser {
	@Expose
	@SerializedName("invitedAt")
	private long invitedAt;

	public InvitedGroupMember(BaseUser user){
		super(user.getId(),user.getName(),user.getPicture());
		// A user copied this way has no invite time yet, so it is set to zero.
		invitedAt=0;
	}

	public InvitedGroupMember(JSONObject jsonUser) throws JSONException {
		// The keys id, name, picture and invitedAt must all be present, or org.json throws
		// JSONException.
		super(jsonUser.getString("id"), jsonUser.getString("name"), jsonUser.getString("picture"));
		invitedAt = jsonUser.getLong("invitedAt");
	}

	public InvitedGroupMember(String id, String name, String picture, long invitedAt) {
		super(id, name, picture);
		this.invitedAt = invitedAt;
	}
	public long getInvitedAt() {
		return invitedAt;
	}

	public void setInvitedAt(long invitedAt) {
		this.invitedAt = invitedAt;
	}
}
