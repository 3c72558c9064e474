/*
 * Carries the data of one sync exchange: memorization records and lessons in added, updated and
 * removed lists, plus a hasanat total, a uuid, the current state, and the client's app version,
 * platform, api key and session token. It is a plain holder with getters and setters and no logic
 * of its own.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.util.ArrayList;

public class SyncBO {
	
	/**
	 * The fields are package-private, so code outside this package reaches them only through the
	 * accessors below.
	 */
	ArrayList<MemorizationBO> added_memorization;
	ArrayList<UserLesson> added_lessons;
	/**
	 * Defaults to 0, while the uuid, state, strings and every list default to null until set.
	 */
	int hasanat;
	String uuid;

	CurrentState current_state;
	String app_version;
	String platform;
	String api_key;
    String session_token;
    ArrayList<MemorizationBO> updated_memorization;
    ArrayList<MemorizationBO> removed_memorization;
    ArrayList<UserLesson> updated_lessons;
    ArrayList<UserLesson> removed_lessons;
    

	public CurrentState getCurrent_state() {
		return current_state;
	}
	public void setCurrent_state(CurrentState current_state) {
		this.current_state = current_state;
	}
	/**
	 * Getters return the stored list itself and setters keep the caller's list, so changes made on
	 * either side show up in this object; lists never set are null.
	 */
	public ArrayList<MemorizationBO> getAdded_memorization() {
		return added_memorization;
	}
	public void setAdded_memorization(ArrayList<MemorizationBO> added_memorization) {
		this.added_memorization = added_memorization;
	}
	public ArrayList<UserLesson> getAdded_lessons() {
		return added_lessons;
	}
	public void setAdded_lessons(ArrayList<UserLesson> added_lessons) {
		this.added_lessons = added_lessons;
	}
	public int getHasanat() {
		return hasanat;
	}
	public void setHasanat(int hasanat) {
		this.hasanat = hasanat;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getApi_key() {
		return api_key;
	}
	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}
	public String getSession_token() {
		return session_token;
	}
	public void setSession_token(String session_token) {
		this.session_token = session_token;
	}
	public ArrayList<MemorizationBO> getUpdated_memorization() {
		return updated_memorization;
	}
	public void setUpdated_memorization(
			ArrayList<MemorizationBO> updated_memorization) {
		this.updated_memorization = updated_memorization;
	}
	public ArrayList<MemorizationBO> getRemoved_memorization() {
		return removed_memorization;
	}
	public void setRemoved_memorization(
			ArrayList<MemorizationBO> removed_memorization) {
		this.removed_memorization = removed_memorization;
	}
	public ArrayList<UserLesson> getUpdated_lessons() {
		return updated_lessons;
	}
	public void setUpdated_lessons(ArrayList<UserLesson> updated_lessons) {
		this.updated_lessons = updated_lessons;
	}
	public ArrayList<UserLesson> getRemoved_lessons() {
		return removed_lessons;
	}
	public void setRemoved_lessons(ArrayList<UserLesson> removed_lessons) {
		this.removed_lessons = removed_lessons;
	}
	
	

}
