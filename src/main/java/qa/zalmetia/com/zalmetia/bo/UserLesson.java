/*
 * Holds one lesson's range for Java serialization: start and end page, ayah, index and text id,
 * plus the surah and the hasanat points. It also stores the Quran script and design as strings and
 * the completed and createdAt values as ints.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.io.Serializable;

public class UserLesson implements Serializable {
	
	
	/**
	 * Fields are package-private and reachable from elsewhere only through the accessors; every
	 * int starts at 0 and both strings at null until set.
	 */
	long id;
	int endAayah;
	int endIndex;
	
	int endPageNum;
	int hasnatPoints;
	int startAayah;
	int startIndex;
	int startPageNum;
	int surah;
	int startTextId;
	int endTextId;
	
	String quranScript;
	String quranDesign;
	/**
	 * completed is an int rather than a boolean, so any value can be stored; 0 is the default.
	 */
	int completed =0;
	int createdAt =0;
	
	/**
	 * id is a long while every other number is an int, so values beyond the int range fit only
	 * here.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public int getEndAayah() {
		return endAayah;
	}
	public void setEndAayah(int endAayah) {
		this.endAayah = endAayah;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	public int getEndPageNum() {
		return endPageNum;
	}
	public void setEndPageNum(int endPageNum) {
		this.endPageNum = endPageNum;
	}
	public int getHasnatPoints() {
		return hasnatPoints;
	}
	public void setHasnatPoints(int hasnatPoints) {
		this.hasnatPoints = hasnatPoints;
	}
	public int getStartAayah() {
		return startAayah;
	}
	public void setStartAayah(int startAayah) {
		this.startAayah = startAayah;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public int getStartPageNum() {
		return startPageNum;
	}
	public void setStartPageNum(int startPageNum) {
		this.startPageNum = startPageNum;
	}
	public int getStartTextId() {
		return startTextId;
	}
	public void setStartTextId(int startTextId) {
		this.startTextId = startTextId;
	}
	public int getEndTextId() {
		return endTextId;
	}
	public void setEndTextId(int endTextId) {
		this.endTextId = endTextId;
	}
	public int getSurah() {
		return surah;
	}
	public void setSurah(int surah) {
		this.surah = surah;
	}
	public String getQuranScript() {
		return quranScript;
	}
	public void setQuranScript(String quranScript) {
		this.quranScript = quranScript;
	}
	public String getQuranDesign() {
		return quranDesign;
	}
	public void setQuranDesign(String quranDesign) {
		this.quranDesign = quranDesign;
	}
	public int getCompleted() {
		return completed;
	}
	public void setCompleted(int completed) {
		this.completed = completed;
	}
	public int getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}
	
	

}
