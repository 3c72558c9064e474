/*
 * Serializable, mutable record of one memorization span. It holds a surah with start and end
 * values for page, ayah, index and text id, plus a reading mode, points, script and design
 * strings, a completion flag and start and end times. It holds data only: nothing here checks that
 * a start value comes before its end value.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.io.Serializable;

/**
 * The fields are package-private, so classes in this package can read and write them without going
 * through the accessors.
 */
public class MemorizationBO implements Serializable{
    /**
     * No constructor sets the id, so it stays 0 until setId is called.
     */
    long id;
    int surah;
    int startPageNum;
    int endPageNum;
    int startAayah;
    int endAayah;
    int startIndex;
    int endIndex;
    /**
     * An int code with no range check; any value set is returned as is.
     */
    int readingMode;
    int startTextId;
    int endTextId;
    int hasnatPoints;
    String quranScript;
    String quranDesign;
    /**
     * Stored as an int that starts at 0 rather than as a boolean, so any integer passes through
     * setCompleted unchanged.
     */
    int completed = 0;
    /**
     * Both times are plain longs with no unit fixed here; each stays 0 until set.
     */
    long startTime;
    long endTime;

    public long getId() {
        return id;
    }

    public String getQuranDesign() {
        return quranDesign;
    }

    public void setQuranDesign(String quranDesign) {
        this.quranDesign = quranDesign;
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

    public String getQuranScript() {
        return quranScript;
    }

    public void setQuranScript(String quranScript) {
        this.quranScript = quranScript;
    }

    public int getStartAayah() {
        return startAayah;
    }

    public int getEndTextId() {
        return endTextId;
    }

    public void setEndTextId(int endTextId) {
        this.endTextId = endTextId;
    }

    public int getStartTextId() {
        return startTextId;
    }

    public void setStartTextId(int startTextId) {
        this.startTextId = startTextId;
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

    public int getSurah() {
        return surah;
    }

    public void setSurah(int surah) {
        this.surah = surah;
    }

    public int getReadingMode() {
        return readingMode;
    }

    public void setReadingMode(int readingMode) {
        this.readingMode = readingMode;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
