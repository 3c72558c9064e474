/*
 * Maps the Quran type stored in the user's login info to a table name, and keeps the table and
 * column names and integer index values used with them. Each of the two static methods reads the
 * type from QAPrefrencesManager on every call, so a change to the stored type shows up on the next
 * call without any refresh. The nested classes hold only constants, and their index values are not
 * in the same order from class to class.
 */
package qa.zalmetia.com.zalmetia.data;

import android.content.Context;

import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * This class is used to store all the Table names & their fields.
 */

public class DBConstants {

	public static final String TABLE_NAME = "ZNOTIFICATIONLIST";

	/**
	 * The switch maps 0 to text_madina, 1 to urdu_13_latest, 2 to text_urdu_15 and 3 to
	 * text_urdu_16. For example, a stored type of 2 returns "text_urdu_15".
	 */
	public static String getTableNameBySellectedType(Context context) {
		// This default is what comes back for any type outside 0 to 3, because the default branch
		// leaves it unchanged.
		String tableName = "urdu_13_latest";
		int type = QAPrefrencesManager.getInstance(
				context.getApplicationContext()).getUserLoginInfoBO()
				.getQuran_type();

		switch (type) {
		case 0:
			tableName = "text_madina";
			break;
		case 1:
			tableName = "urdu_13_latest";
			break;
		case 2:
			tableName = "text_urdu_15";
			break;
		case 3:
			tableName = "text_urdu_16";
			break;

		default:
			break;
		}

		return tableName;
	}

	/**
	 * Unlike the method above, only type 0 gets its own table here. Types 1, 2 and 3, and any
	 * other value, all return urdu_13_latest, so aayah lookups for types 2 and 3 read the 13-line
	 * table.
	 */
	public static String getTableNameBySellectedTypeForAayah(Context context) {
		String tableName = "urdu_13_latest";
		int type = QAPrefrencesManager.getInstance(
				context.getApplicationContext()).getUserLoginInfoBO()
				.getQuran_type();

		switch (type) {
		case 0:
			tableName = "text_madina";
			break;
		case 1:
			tableName = "urdu_13_latest";
			break;
		case 2:
			tableName = "urdu_13_latest";
			break;
		case 3:
			tableName = "urdu_13_latest";
			break;

		default:
			break;
		}

		return tableName;
	}

	/**
	 * The S_ constants are column names in PickerTable_Quran. I_JUZ_LIST (6) and I_SURAH_AYA_COUNT
	 * (7) have no matching S_ name in this class.
	 */
	public static class QURAN_SURAH_ITEM {

		public static final String TABLE_NAME = "PickerTable_Quran";

		public static final String S_JUZ = "Juz";
		public static final String S_SURAH = "Surah";
		public static final String S_AYAH = "Aaaya";
		public static final String S_SURAH_NAME = "SurahName";
		public static final String S_PAGE_NUMBER = "PageNum";
		public static final String S_HIZB = "Hizb";

		public static final int I_JUZ = 0;
		public static final int I_SURAH = 1;
		public static final int I_AYAH = 2;
		public static final int I_SURAH_NAME = 3;
		public static final int I_PAGE_NUMBER = 4;
		public static final int I_HIZB = 5;
		public static final int I_JUZ_LIST = 6;
		public static final int I_SURAH_AYA_COUNT = 7;
	}

	public static class QURAN_VERSES_ITEM {

		public static final String TABLE_NAME = "Verses";

		public static final String S_TAG = "Tag";
		public static final String S_PAGE_NO = "PageNum";
		public static final String S_JUZ = "Juz";
		public static final String S_SURAH = "Surah";
		public static final String S_QUARTER = "Quarter";
		public static final String S_AYAH = "Aayah";
		public static final String S_LINE_NUM = "LineNum";
		public static final String S_TEXT = "Text";

		public static final int I_TAG = 0;
		public static final int I_PAGE_NO = 1;
		public static final int I_JUZ = 2;
		public static final int I_SURAH = 3;
		/**
		 * I_QUARTER is 7 while I_AYAH, I_LINE_NUM and I_TEXT take 4 to 6, so these values do not
		 * follow the order in which the S_ names are declared.
		 */
		public static final int I_QUARTER = 7;
		public static final int I_AYAH = 4;
		public static final int I_LINE_NUM = 5;
		public static final int I_TEXT = 6;

	}

	/** URDU QURAN **/
	public static class URDU_13_QURAN_VERSES_ITEM {

		/**
		 * Every Urdu class here uses "Verses" as TABLE_NAME, while the methods above return other
		 * table names such as text_urdu_15.
		 */
		public static final String TABLE_NAME = "Verses";

		public static final String S_JUZ = "Juz";
		public static final String S_SURAH = "Surah";
		public static final String S_AYAH = "Aayah";
		public static final String S_LINE_NUM = "LineNum";
		public static final String S_PAGE_NO = "PageNum";
		public static final String S_TEXT = "Text";
		public static final String S_TAG = "Tag";
		public static final String S_QUARTER = "Quarter";

		public static final int I_JUZ = 0;
		public static final int I_SURAH = 1;
		public static final int I_AYAH = 2;
		public static final int I_PAGE_NO = 3;
		public static final int I_LINE_NUM = 4;
		public static final int I_TEXT = 5;
		public static final int I_TAG = 6;
		public static final int I_QUARTER = 7;

	}

	/**
	 * Here page number comes first (I_PAGE_NO is 0), which shifts Juz, Surah and Aayah to 1 to 3.
	 * In the 13 and 16 classes, page number is 3.
	 */
	public static class URDU_15_QURAN_VERSES_ITEM {

		public static final String TABLE_NAME = "Verses";

		public static final String S_JUZ = "Juz";
		public static final String S_SURAH = "Surah";
		public static final String S_AYAH = "Aayah";
		public static final String S_LINE_NUM = "LineNum";
		public static final String S_PAGE_NO = "PageNum";
		public static final String S_TEXT = "Text";
		public static final String S_TAG = "Tag";
		public static final String S_QUARTER = "Quarter";

		public static final int I_PAGE_NO = 0;
		public static final int I_JUZ = 1;
		public static final int I_SURAH = 2;
		public static final int I_AYAH = 3;
		public static final int I_LINE_NUM = 4;
		public static final int I_TEXT = 5;
		public static final int I_TAG = 6;
		public static final int I_QUARTER = 7;

	}

	/**
	 * The names and index values here are the same as in URDU_13_QURAN_VERSES_ITEM.
	 */
	public static class URDU_16_QURAN_VERSES_ITEM {

		public static final String TABLE_NAME = "Verses";

		public static final String S_JUZ = "Juz";
		public static final String S_SURAH = "Surah";
		public static final String S_AYAH = "Aayah";
		public static final String S_LINE_NUM = "LineNum";
		public static final String S_PAGE_NO = "PageNum";
		public static final String S_TEXT = "Text";
		public static final String S_TAG = "Tag";
		public static final String S_QUARTER = "Quarter";

		public static final int I_JUZ = 0;
		public static final int I_SURAH = 1;
		public static final int I_AYAH = 2;
		public static final int I_PAGE_NO = 3;
		public static final int I_LINE_NUM = 4;
		public static final int I_TEXT = 5;
		public static final int I_TAG = 6;
		public static final int I_QUARTER = 7;

	}

}
