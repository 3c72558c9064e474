/*
 * Per-surah memorization progress: ayah totals, points, time taken and last memorized time. It is
 * read from an org.json object or given directly, and mapped for Gson by the serialized names.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemorizationProgress implements Serializable{
	@Expose
	@SerializedName("surah")
	private int surah;
	@Expose
	@SerializedName("totalAayah")
	private int totalAayah;
	@Expose
	@SerializedName("memorizedAayah")
	private int memorizedAayah;
	@Expose
	@SerializedName("hasnatPoints")
	private int hasnatPoints;
	/**
	 * Stored as a long, so JSON values beyond int range are kept.
	 */
	@Expose
	@SerializedName("timeTaken")
	private long timeTaken;
	@Expose
	@SerializedName("lastMemorizedAt")
	private long lastMemorizedAt;

	/**
	 * Each of the six keys must be present and numeric. Otherwise org.json throws JSONException
	 * and no object is created.
	 */
	public MemorizationProgress(JSONObject jsonObject)throws JSONException{
		this.surah = jsonObject.getInt("surah");
		this.totalAayah = jsonObject.getInt("totalAayah");
		this.memorizedAayah = jsonObject.getInt("memorizedAayah");
		this.hasnatPoints = jsonObject.getInt("hasnatPoints");
		this.timeTaken = jsonObject.getLong("timeTaken");
		this.lastMemorizedAt = jsonObject.getLong("lastMemorizedAt");
	}

	/**
	 * timeTaken and lastMemorizedAt arrive as int and widen to long on assignment. The
	 * hasanatPoints argument fills the hasnatPoints field.
	 */
	public MemorizationProgress(int surah, int totalAayah, int memorizedAayah, int hasanatPoints, int timeTaken, int lastMemorizedAt) {
		this.surah = surah;
		this.totalAayah = totalAayah;
		this.memorizedAayah = memorizedAayah;
		this.hasnatPoints = hasanatPoints;
		this.timeTaken = timeTaken;
		this.lastMemorizedAt = lastMemorizedAt;
	}

	public int getSurah() {
		return surah;
	}

	public void setSurah(int surah) {
		this.surah = surah;
	}

	public int getTotalAayah() {
		return totalAayah;
	}

	public void setTotalAayah(int totalAayah) {
		this.totalAayah = totalAayah;
	}

	/**
	 * Nothing keeps memorizedAayah within totalAayah; both are stored as given.
	 */
	public int getMemorizedAayah() {
		return memorizedAayah;
	}

	public void setMemorizedAayah(int memorizedAayah) {
		this.memorizedAayah = memorizedAayah;
	}

	public int getHasnatPoints() {
		return hasnatPoints;
	}

	public void setHasnatPoints(int hasnatPoints) {
		this.hasnatPoints = hasnatPoints;
	}

	public long getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public long getLastMemorizedAt() {
		return lastMemorizedAt;
	}

	public void setLastMemorizedAt(long lastMemorizedAt) {
		this.lastMemorizedAt = lastMemorizedAt;
	}
}
