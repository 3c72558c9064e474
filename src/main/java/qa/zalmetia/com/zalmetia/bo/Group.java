/*
 * Models one group with its approved members and pending invitees. It is built either from
 * org.json arrays through the constructor or from JSON by Gson, using the serialized names on the
 * fields. The two lists are created once and owned by the object, and every list setter clears and
 * refills them in place rather than replacing them. Lookups such as getMember, hasMember,
 * hasInvitee, isAdmin and getOwner scan the members list by id or role flag. Groups sort
 * case-insensitively by name through compareTo.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;

public class Group implements Serializable, Comparable {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("surah")
	private int surah;
	@Expose
	@SerializedName("members")
	private ArrayList<ApprovedGroupMember> members;
	@Expose
	@SerializedName("invitees")
	private ArrayList<InvitedGroupMember> invitees;
	@Expose
	@SerializedName("inviteCode")
	private String inviteCode;
	@Expose
	@SerializedName("createdAt")
	private long createdAt;
	@Expose
	@SerializedName("updatedAt")
	private long updatedAt;
	@Expose
	@SerializedName("population")
	private String population;
	@Expose
	@SerializedName("groupType")
	private String groupType;

	/**
	 * Both lists must exist before setMembers and setInvitees run, since those clear the current
	 * lists and append to them. If a JSON element fails to parse, the entries read before it stay
	 * and the stack trace is printed.
	 */
	public Group(String id, String name, int surah, String inviteCode, JSONArray members, JSONArray invitees,
	             long createdAt, long updatedAt, String population, String groupType) {
		this.members = new ArrayList<>();
		this.invitees = new ArrayList<>();
		this.id = id;
		this.name = name;
		this.surah = surah;
		this.inviteCode = inviteCode;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.population = population;
		this.groupType = groupType;
		setMembers(members);
		setInvitees(invitees);
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getPopulation() {
		return population;
	}

	public void setPopulation(String population) {
		this.population = population;
	}

	@Override
	public String toString(){
		// Serializes every field through a default Gson instance, so the text is the whole group
		// as JSON, nested member lists included.
		return new Gson().toJson(this).toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSurah() {
		return surah;
	}

	public void setSurah(int surah) {
		this.surah = surah;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean isOwner(User user) {
		return getOwner().getId().equals(user.getId());
	}


	/**
	 * Only the first member whose id matches decides, and the owner flag counts as admin here. A
	 * user who is not in the members list gets false.
	 */
	public boolean isAdmin(User user) {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).getId().equals(user.getId())) {
				return members.get(i).isGroupOwner() || members.get(i).isGroupAdmin();
			}
		}

		return false;
	}

	/**
	 * Returns the first member flagged as owner, or null when no member has that flag.
	 */
	public ApprovedGroupMember getOwner() {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).isGroupOwner()) {
				return members.get(i);
			}
		}

		return null;
	}

	/**
	 * Builds a new list, so changes to the result do not touch the group's own members.
	 */
	public ArrayList<ApprovedGroupMember> getNormalMembers() {
		ArrayList<ApprovedGroupMember> temp = new ArrayList<>();
		for (int i = 0; i < members.size(); i++) {
			if (!members.get(i).isGroupOwner()) {
				temp.add(members.get(i));
			}
		}

		return temp;
	}

	/**
	 * Returns the live internal list, so changes made through it change the group.
	 */
	public ArrayList<ApprovedGroupMember> getMembers() {
		return members;
	}

	public ApprovedGroupMember getMember(String memberId) {
		Iterator<ApprovedGroupMember> iterator = members.iterator();
		while (iterator.hasNext()) {
			ApprovedGroupMember member = iterator.next();
			if (member.getId().equals(memberId)) {
				return member;
			}
		}

		return null;
	}

	/**
	 * Copies the given elements into the existing list, so later changes to the argument list do
	 * not reach the group.
	 */
	public void setMembers(ArrayList<ApprovedGroupMember> members) {
		this.members.clear();
		this.members.addAll(members);
	}

	public void setMembers(JSONArray jsonMembers) {
		try{
			members.clear();
			for (int i = 0; i < jsonMembers.length(); i++) {
				members.add(new ApprovedGroupMember(jsonMembers.getJSONObject(i)));
			}
		}
		catch (JSONException e){
			e.printStackTrace();
		}
	}

	public ArrayList<InvitedGroupMember> getInvitees() {
		return invitees;
	}

	public void setInvitees(ArrayList<InvitedGroupMember> invitees) {
		this.invitees.clear();
		this.invitees.addAll(invitees);
	}

	public void setInvitees(JSONArray jsonInvitees) {
		try{
			this.invitees.clear();
			for (int i = 0; i < jsonInvitees.length(); i++) {
				invitees.add(new InvitedGroupMember(jsonInvitees.getJSONObject(i)));
			}
		}
		catch (JSONException e){
			e.printStackTrace();
		}

	}

	public boolean hasMember(String memberId) {
		for (ApprovedGroupMember member : members) {
			if (member.getId().equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasInvitee(String memberId) {
		for (InvitedGroupMember invitee : invitees) {
			if (invitee.getId().equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Reads the current user from the QAUserManager singleton. Unlike isAdmin, only the admin flag
	 * counts here, so an owner without that flag yields false. A current user who is not in the
	 * list also yields false.
	 */
	public boolean isAdminLoggedIn() {
		boolean isAdmin = false;
		for (int i = 0; i < members.size(); i++) {
			if (QAUserManager.getInstance().getCurrentUser().getId().equals(members.get(i).getId())) {
				isAdmin = members.get(i).isGroupAdmin();
				break;
			}
		}
		return isAdmin;
	}

	@Override
	public int compareTo(Object o) {
		Group g = (Group) o;
		// Compares lowercased names, so "alpha" sorts before "Beta" even though 'B' comes before
		// 'a' in raw character order.
		return name.toLowerCase().compareTo(g.getName().toLowerCase());
	}
}
