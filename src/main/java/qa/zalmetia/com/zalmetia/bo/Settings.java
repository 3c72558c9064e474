/*
 * Gson-mapped user settings: Quran design, mode and script, language, translator, reciter,
 * reminder, privacy and notification switches, and a nested goal object. Every field is exposed
 * under its own name. Each key missing from the JSON leaves its field null.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Settings implements Serializable{

	@Expose
	@SerializedName("quranDesign")
	private String quranDesign;
	/**
	 * Boolean rather than boolean, so a missing value reads as null, and unboxing that null into a
	 * boolean throws NullPointerException.
	 */
	@Expose
	@SerializedName("privacyEnabled")
	private Boolean privacyEnabled;
	@Expose
	@SerializedName("notificationEnabled")
	private Boolean notificationEnabled;
	/**
	 * Held as free text; nothing here limits the value to a fixed set.
	 */
	@Expose
	@SerializedName("quranMode")
	private String quranMode;
	@Expose
	@SerializedName("quranScript")
	private String quranScript;
	@Expose
	@SerializedName("language")
	private String language;
	@Expose
	@SerializedName("translator")
	private String translator;
	@Expose
	@SerializedName("reciter")
	private String reciter;
	@Expose
	@SerializedName("reminder")
	private String reminder;
	/**
	 * Nested object read by Gson from the "goal" key; getGoal returns this same instance.
	 */
	@Expose
	@SerializedName("goal")
	private Goal goal;

	public Boolean getPrivacyEnabled() {
		return privacyEnabled;
	}

	public void setPrivacyEnabled(Boolean privacyEnabled) {
		this.privacyEnabled = privacyEnabled;
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public String getQuranMode() {
		return quranMode;
	}

	public void setQuranMode(String quranMode) {
		this.quranMode = quranMode;
	}

	public Goal getGoal() {
		return goal;
	}

	public void setGoal(Goal goal) {
		this.goal = goal;
	}

	public String getQuranDesign() {
		return quranDesign;
	}

	public void setQuranDesign(String quranDesign) {
		this.quranDesign = quranDesign;
	}

	public String getQuranScript() {
		return quranScript;
	}

	public void setQuranScript(String quranScript) {
		this.quranScript = quranScript;
	}

	public String getReciter() {
		return reciter;
	}

	public void setReciter(String reciter) {
		this.reciter = reciter;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Boolean getNotificationEnabled() {
		return notificationEnabled;
	}

	public void setNotificationEnabled(Boolean notificationEnabled) {
		this.notificationEnabled = notificationEnabled;
	}
}
