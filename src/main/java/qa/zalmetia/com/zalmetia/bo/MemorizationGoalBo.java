/*
 * Gson-mapped goal made of a surah number, an ayah number and a reminder string. The numbers are
 * boxed Integers, so each field stays null when its key is absent from the JSON.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemorizationGoalBo implements Serializable {
	@Expose
	@SerializedName("surah")
	private Integer surah;
	@Expose
	@SerializedName("ayah")
	private Integer ayah;
	@Expose
	@SerializedName("reminder")
	private String reminder;

	public Integer getAyah() {
		return ayah;
	}

	public void setAyah(Integer ayah) {
		this.ayah = ayah;
	}

	public Integer getSurah() {
		return surah;
	}

	public void setSurah(Integer surah) {
		this.surah = surah;
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}
}
