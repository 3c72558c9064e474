/*
 * Model for one challenge, built from a SurahBO plus raw progress values. The constructor turns
 * the inputs into ready-to-show strings: a surah label with its ayah count, a time caption and a
 * formatted hasanah caption. The friend list and completion flag are kept as given.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.text.NumberFormat;

import org.json.JSONArray;

public class Challenges {

	int total_memorized_ayah;
	int surah_total_ayah ;
	private final String challengeName;



	public String getChallengeSurahName() {
		return challengeSurahName;
	}

	private final String challengeSurahName;
	private final String challengeSurahNumber;

	private final int SurahNumber;

	private final JSONArray friend_list;
	private final String time;
	private final String hasanah;
	private final boolean is_completed;

	public int getSurah_total_ayah() {
		return surah_total_ayah;
	}

	public int getTotal_memorized_ayah() {
		return total_memorized_ayah;
	}

	public Challenges(String challengeName, SurahBO surahObject, JSONArray friend_list, String time, String  hasanah, boolean is_completed,int total_memorized_ayah)
	{       String strHasanah=null;
		// Integer.parseInt throws NumberFormatException for non-numeric text, and grouping follows
		// the default locale, e.g. "12345" becomes "12,345" in an English locale.
		if(hasanah !=null) {
			NumberFormat nf = NumberFormat.getIntegerInstance();
			strHasanah = nf.format(Integer.parseInt(hasanah));
		}

		this.challengeName = challengeName;
		this.total_memorized_ayah = total_memorized_ayah;
		// Example: a surah with 7 ayahs yields "<name> (7 Ayahs)"; surahObject must be non-null.
		this.challengeSurahNumber = surahObject.getSurahName()+" ("+surahObject.getAyahCount()+" Ayahs)";
		this.challengeSurahName = surahObject.getSurahName();
		this.SurahNumber = surahObject.getSurah();
		this.surah_total_ayah = surahObject.getAyahCount();
		this.friend_list = friend_list;
		if(time ==null)
		{
			this.time =  "Want to start Today?";
		}else
		{
			this.time = time + " taken";}

		// This depends on time, not hasanah: a null time gives an empty hasanah caption even when
		// hasanah was supplied.
		if(time ==null)
		{
			this.hasanah="";

		}else
		{
			this.hasanah = strHasanah+ " hasanah earned";
		}
		this.is_completed = is_completed;
	}

	public String getChallengeName() {
		return challengeName;
	}

	public String getChallengeSurahNumber() {
		return challengeSurahNumber;
	}

	public JSONArray getFriend_list() {
		return friend_list;
	}

	public String getTime() {
		return time;
	}

	public String getHasanah() {
		return hasanah;
	}
	public int SurahNumber() {
		return SurahNumber;
	}

	public boolean is_completed() {
		return is_completed;
	}
}
