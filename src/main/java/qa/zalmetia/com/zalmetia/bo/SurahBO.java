/*
 * Holds one ayah's display data together with its surah, juz, hizb and page, through public fields
 * and accessors. The text setters clean incoming strings through removeBlankSpace, which also
 * moves the trailing marker into ayaNumberText. Because of that, the order in which the text
 * setters run decides which text that field ends up holding.
 */
package qa.zalmetia.com.zalmetia.bo;

public class SurahBO {

    public int Juz;
    public String surahName = "";
    public int Surah;

    public int pagenumber = 0;
    public int hizb = 0;
    public int ayahCount = 0;
    public int ayaNumber = 0;


    public String ayaText = "";
    public String ayaNumberText = "";
    public String ayaTextTranslation = "";
    public int ayaTag = 0;
    public String bismiText = "";
    /**
     * Stays null until setJuzList is called.
     */
    public String[] juzList;

    public String getAyaNumberText() {
        return ayaNumberText;
    }

    public void setAyaNumberText(String ayaNumberText) {
        this.ayaNumberText = ayaNumberText;
    }

    public String getBismiText() {
        return bismiText;
    }

    public int getAyaTag() {
        return ayaTag;
    }

    public void setAyaTag(int ayaTag) {
        this.ayaTag = ayaTag;
    }

    public String[] getJuzList() {
        return juzList;
    }

    public int getAyaNumber() {
        return ayaNumber;
    }

    public void setAyaNumber(int ayaNumber) {
        this.ayaNumber = ayaNumber;
    }

    /**
     * A null argument is ignored and the previous text kept. Otherwise the cleaned text is stored,
     * and if it contains the marker, ayaNumberText is overwritten; setAyaText writes that same
     * field.
     */
    public void setBismiText(String bismiText) {
        if (bismiText != null) {
            this.bismiText = removeBlankSpace(bismiText);
        }
    }

    public String getAyaTextTranslation() {
        return ayaTextTranslation;
    }

    public void setAyaTextTranslation(String ayaTextTranslation) {
        this.ayaTextTranslation = ayaTextTranslation;
    }

    /**
     * Splits on commas, so "1,2" gives two entries. A null argument makes split throw; the
     * exception is swallowed and the old array stays.
     */
    public void setJuzList(String juzList) {
        try {
            this.juzList = juzList.split(",");
        } catch (Exception e) {
        }
    }

    public void setAyaText(String ayaText) {
        if (ayaText != null) {
            this.ayaText = removeBlankSpace(ayaText);
        }
    }

    // Collapses runs of spaces, moves the trailing ayah number marker into ayaNumberText
    // and strips figure spaces.
    String removeBlankSpace(String allAyah) {
        StringBuilder sb = new StringBuilder(allAyah);
        String removeDoubleSpace;


        // These are two literal passes: a run of four spaces becomes two after the first pass and
        // one after the second.
        removeDoubleSpace = sb.toString().replaceAll("   ", " ");
        sb = new StringBuilder(removeDoubleSpace);
        removeDoubleSpace = sb.toString().replaceAll("  ", " ");


        // Everything from the first marker character to the end goes to ayaNumberText, and only
        // the text before it is kept. When there is no marker, ayaNumberText keeps its earlier
        // value.
        if (removeDoubleSpace.contains("\uFD3F")) {
            sb = new StringBuilder(removeDoubleSpace);
            ayaNumberText = sb.substring(sb.indexOf("\uFD3F"), sb.length()).toString();
            removeDoubleSpace = sb.substring(0, removeDoubleSpace.indexOf("\uFD3F")).toString();
        }

        sb = new StringBuilder(removeDoubleSpace);
        // Figure spaces are removed only from the remaining text, after the split, so
        // ayaNumberText keeps any it had.
        removeDoubleSpace = sb.toString().replaceAll("\u2007", "");

        return removeDoubleSpace;
    }

    public String getAyaText() {
        return ayaText;
    }

    public int getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(int ayahCount) {
        this.ayahCount = ayahCount;
    }

    public int getJuz() {
        return Juz;
    }

    public void setJuz(int juz) {
        Juz = juz;
    }

    public int getSurah() {
        return Surah;
    }

    public void setSurah(int surah) {
        Surah = surah;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String id) {
        this.surahName = id;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getHizb() {
        return hizb;
    }

    public void setHizb(int hizb) {
        this.hizb = hizb;
    }

    @Override
    public String toString() {
        // Only the surah name is returned, not the page or ayah data.
        return surahName;
    }

}
