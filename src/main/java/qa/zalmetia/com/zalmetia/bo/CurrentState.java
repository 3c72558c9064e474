package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the user's reading position. Every field is boxed, so an absent key stays null
 * rather than 0, and callers must check for null before unboxing.
 */
public class CurrentState implements Serializable {

	@SerializedName("tutorials")
	@Expose
	private Integer tutorials;
	
	@SerializedName("page")
	@Expose
	private Integer page;
	
	@SerializedName("juz")
	@Expose
	private Integer juz;
	
	@SerializedName("surah")
	@Expose
	private Integer surah;
	
	@SerializedName("aayah")
	@Expose
	private Integer aayah;
	
	/**
	 * This is stored as an Integer code, not a boolean.
	 */
	@SerializedName("onboarded")
	@Expose
	private Integer onboarded;
	
	/**
	 * This is a Long, so it holds values beyond the int range.
	 */
	@SerializedName("lastReadAt")
	@Expose
	private Long lastReadAt;
	
	/**
	 * 
	 * @return
	 *     The lastReadAt
	 */
	public Long getLastReadAt() {
		return lastReadAt;
	}

	/**
	 * 
	 * @param lastReadAt
	 *     The lastReadAt
	 */
	public void setLastReadAt(Long lastReadAt) {
		this.lastReadAt = lastReadAt;
	}

	/** 
	* @return
	*     The tutorials
	*/
	public Integer getTutorials() {
	return tutorials;
	}

	/**
	* 
	* @param tutorials
	*     The tutorials
	*/
	public void setTutorials(Integer tutorials) {
	this.tutorials = tutorials;
	}

	/**
	 * 
	 * @return
	 *     The page
	 */
	public Integer getPage() {
	return page;
	}

	/**
	 * 
	 * @param page
	 *     The page
	 */
	public void setPage(Integer page) {
	this.page = page;
	}

	/**
	 * 
	 * @return
	 *     The juz
	 */
	public Integer getJuz() {
	return juz;
	}

	/**
	 * 
	 * @param juz
	 *     The juz
	 */
	public void setJuz(Integer juz) {
	this.juz = juz;
	}

	/**
	 * 
	 * @return
	 *     The surah
	 */
	public Integer getSurah() {
	return surah;
	}

	/**
	 * 
	 * @param surah
	 *     The surah
	 */
	public void setSurah(Integer surah) {
	this.surah = surah;
	}

	/**
	 * 
	 * @return
	 *     The aayah
	 */
	public Integer getAyah() {
	return aayah;
	}

	/**
	 * 
	 * @param aayah
	 *     The aayah
	 */
	public void setAyah(Integer aayah) {
	this.aayah = aayah;
	}

	/**
	 * 
	 * @return
	 *     The onboarded
	 */
	public Integer getOnboarded() {
	return onboarded;
	}

	/**
	 * 
	 * @param onboarded
	 *     The onboarded
	 */
	public void setOnboarded(Integer onboarded) {
	this.onboarded = onboarded;
	}

}
