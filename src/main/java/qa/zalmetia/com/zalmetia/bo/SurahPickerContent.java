/*
 * Keeps a process-wide list and a name-keyed map of surah entries, each entry holding page, hizb,
 * ayah, surah and juz numbers and a name.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurahPickerContent {

    /**
     * The surah items.
     */
    public static final List<SurahItem> ITEMS = new ArrayList<SurahItem>();

    /**
     * The surah items, by surah name.
     */
    public static final Map<String, SurahItem> ITEM_MAP = new HashMap<String, SurahItem>();

    private static final int COUNT = 25;

    /**
     * Adds to both collections; a repeated surahName replaces the map entry while the list keeps
     * both, and a null name becomes the map's null key.
     */
    private static void addItem(SurahItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.surahName, item);
    }

    private SurahItem createDummyItem(int position) {
        return new SurahItem();
    }

    /**
     * Builds a heading plus one extra line per unit of position, so 2 gives the heading and two
     * extra lines; zero or a negative value gives only the heading.
     */
    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore hizp information here.");
        }
        return builder.toString();
    }

    /**
     * A surah entry.
     */
    public static class SurahItem {
        public int pagenumber=0;
        public int hizb=0;
        public int ayah=0;
       public  int Surah;
        public int Juz;
        public String surahName;

        public int getAyah() {
			return ayah;
		}

		public void setAyah(int ayah) {
			this.ayah = ayah;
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

		public void setSurahName(String surahName) {
			this.surahName = surahName;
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
           return surahName;
        }
    }
}
