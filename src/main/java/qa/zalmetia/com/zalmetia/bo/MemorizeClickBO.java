/*
 * Mutable holder for one click position: a text view id, a start and an end index, a surah, a page
 * number and an ayah. Each of the six fields has a getter and a setter, and no value is checked.
 */
package qa.zalmetia.com.zalmetia.bo;

public class MemorizeClickBO {
    int textViewId;
    int sIndex;
    int eIndex;
    int surah;
    int pageNumber;
    int aayah;

    public int getTextViewId() {
        return textViewId;
    }

    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

    public int getAayah() {
        return aayah;
    }

    public void setAayah(int aayah) {
        this.aayah = aayah;
    }

    public int geteIndex() {
        return eIndex;
    }

    public void seteIndex(int eIndex) {
        this.eIndex = eIndex;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getsIndex() {
        return sIndex;
    }

    public void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }

    public int getSurah() {
        return surah;
    }

    public void setSurah(int surah) {
        this.surah = surah;
    }
}
