/*
 * Reads and writes the app's local SQLite data for Quran text, translations, audio files,
 * memorization sessions, guided lessons and progress statistics, all through static methods. Most
 * methods get an adapter from DBAdapter.getDBAdapterInstance, open it, run a query through
 * selectRecordsFromDB, and close the cursor and adapter in a finally block, rewrapping failures as
 * plain Exceptions. Several lookups fill static maps and lists on their first call and return them
 * afterwards until the field is set back to null. For the audio and translation caches, this means
 * the reciter or translator selected at first load decides their content. Finishing a session
 * writes one AyahMemorizationRecord row per ayah, which the graph and total queries count with
 * DISTINCT. Writers keep syncState and QAConstants.IS_SYNC_REQUIRED in step for uploads, with -1
 * marking lessons whose removal is still pending.
 */
package qa.zalmetia.com.zalmetia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.bo.AudioBO;
import qa.zalmetia.com.zalmetia.bo.MaxLengthBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.dialog.QuranDesignSelectionDialog;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeSelectionDialog;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Holds only static members, so all callers share the caches and totals declared below.
 */
public class QADataSource {
    /**
     * Session table: each row carries an ayah range, text positions, hasanat points, start and end
     * times in epoch seconds, a completed flag and a syncState.
     */
    public static final String MEMORIZATION_TABLE_NAME = "MemorizationRecord";
    /**
     * Holds copies of sessions deleted locally after the server had them;
     * getRemovedMemorizationRecords reads it back, and deleteRemovedMemoRecord and
     * clearRemovedRecords delete from it.
     */
    public static final String REMOVED_MEMORIZATION_TABLE_NAME = "RemovedMemorizationRecord";
    /**
     * Guided lessons; syncState 0 means local only, 1 means held by the server, and -1 means a
     * removal waiting to be uploaded.
     */
    public static final String LESSONS_TABLE_NAME = "UserLessons";
    /**
     * One row per memorized ayah with surah, ayah and memorized_at in epoch seconds; repeated rows
     * for the same ayah are absorbed by the COUNT(DISTINCT ayah) in the statistics queries.
     */
    public static final String AYAH_MEMO_TABLE_NAME = "AyahMemorizationRecord";

    /**
     * Page lists built by getSurahPageTextList, keyed by the table name for the current Quran
     * type, so each type keeps its own entry.
     */
    static HashMap<String, ArrayList<SurahPageBO>> quranPagesHashMap = new HashMap<String, ArrayList<SurahPageBO>>();
    /**
     * Per-ayah lists built by getSurahTextList, keyed by the aayah-style table name of the current
     * type.
     */
    static HashMap<String, ArrayList<SurahBO>> quranLineHashMap = new HashMap<String, ArrayList<SurahBO>>();
    /**
     * Translations keyed TRANSLATION_<surah>_ayah_<ayah>_<translator>; filled once from either the
     * bundled table or a downloaded file, and reused until set to null.
     */
    public static HashMap<String, String> translationMap = null;
    /**
     * Surah names keyed SURAH_NUMBER<n>; only populated once getSurahList has built its list.
     */
    public static HashMap<String, String> surahNameHashMap = null;
    /**
     * Per-page length data keyed LEGHT_KEY_<page>, filled once by getPageLenghtData.
     */
    public static HashMap<String, MaxLengthBO> maxLegntData = null;
    /**
     * Audio rows keyed Audio_<surah>_<ayah>_<reciter>, filled once by getAudioList for the reciter
     * selected at that moment.
     */
    public static HashMap<String, AudioBO> quranAudioHasmMap = null;
    public static String AUDIO_QURAN_TABLE_NAME = "Audio_Quran";
    /**
     * Key prefix for the per-surah entries returned by getSurahsMemorizationPoints, followed by
     * the surah number.
     */
    public static String HASNAT_POINTS = "HASNAT_POINTS_";
    /**
     * Cached surah list sorted by surah number; null until getSurahList runs.
     */
    static ArrayList<SurahBO> surahlist = null;
    /**
     * Key prefix for surahMaxAyahCountList, followed by the surah number.
     */
    public static String SURAH_MAX_COUNT = "SURAH_MAX_COUNT_";
    /**
     * Ayah counts per surah from the picker table, filled alongside surahlist.
     */
    public static HashMap<String, Integer> surahMaxAyahCountList = null;
    /**
     * Separate caches for the translator labels and the reciter names returned by
     * getTranslatorOrReciterList.
     */
    static ArrayList<String> translatorList = null;
    static ArrayList<String> reciterList = null;
    /**
     * Shared running total; both getSurahsMemorizationPoints and getTotalHasnatsPoints reset and
     * refill it with different filters, so it holds whichever ran last.
     */
    public static int TotalHasnatPoints = 0;

    /**
     * Marks surahs with at least one downloaded ayah, keyed Audio_<surah>_<reciter>; rebuilt only
     * when getAudioList reloads its cache.
     */
    public static HashMap<String, Boolean> surahAudioDownloadRecord = null;

    /**
     * Year range of the all-time graph, set by getGraphAllMonthPoints; both stay 0 when there is
     * no data.
     */
    public static int AlltimeGraphMinYear = 0;
    public static int AlltimeGraphMaxYear = 0;

    /**
     * Counts distinct memorized ayahs per surah and sums them, so an ayah memorized twice counts
     * once. Passing 0 for both bounds means all time; otherwise both bounds are inclusive epoch
     * seconds compared with memorized_at.
     */
    public static Integer getTotalAyahCount(Context context, long startTimeLong, long endTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;
        int totalAyah ;
        try {
            String query;
            if (startTimeLong == 0 && endTimeLong == 0) {
                query = "SELECT SUM(total_ayah) as total_ayah FROM (SELECT COUNT(Distinct ayah) as total_ayah " +
                        " FROM " + AYAH_MEMO_TABLE_NAME +
                        " group by surah)";
            } else {
                query = "SELECT SUM(total_ayah) as total_ayah FROM (SELECT COUNT(Distinct ayah) as total_ayah " +
                        " FROM " + AYAH_MEMO_TABLE_NAME +
                        " where memorized_at >= " + startTimeLong + " and memorized_at <= " + endTimeLong +
                        " group by surah)";
            }
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            // SUM without GROUP BY yields exactly one row, so moving to the first row is enough.
            c.moveToFirst();
            totalAyah = c.getInt(0);
        } catch (SQLiteException e1) {
            // Both catch branches wrap the failure in a plain Exception carrying only the message;
            // the same pattern recurs in the methods below.
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return totalAyah ;
    }

    /**
     * Builds a weekday histogram for the range, keyed by weekday 1 to 7 with the summed count as
     * the value, both as strings. The inner query counts distinct ayahs per calendar day and
     * surah, and the outer one sums those per weekday. A range longer than a week therefore folds
     * matching weekdays together.
     */
    public static HashMap<String,String> getGraphWeeklyPoints(Context context, long startTimeLong, long endTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<String,String> WeeklyMemoPoints = new HashMap<String, String>();
        Cursor c = null;
        try {
            String query = "SELECT sum(memorized_ayah) as memorized_ayah, day from " +
                    "(SELECT count(Distinct amr.ayah) as memorized_ayah ," +
                    " CAST(strftime('%w', amr.memorized_at, 'unixepoch') as Int) + 1 as day" +
                    " FROM " + AYAH_MEMO_TABLE_NAME +" as amr" +
                    " where amr.memorized_at >= " + startTimeLong + " and amr.memorized_at <= " + endTimeLong +
                    " group by strftime('%Y-%m-%d', amr.memorized_at, 'unixepoch'), surah)" +
                    " group by day";

            Log.d("DAY_QUERY", query);
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                // Rows with a null count or day are skipped rather than stored.
                if (c.getString(0) != null && c.getString(1) != null) {
                    WeeklyMemoPoints.put(c.getString(1), c.getString(0));
                }
            }
            System.out.print("WeeklyMemoPoints");
            System.out.print(WeeklyMemoPoints.toString());
        } catch (SQLiteException e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } catch (Exception e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return WeeklyMemoPoints;
    }

    /**
     * Uses the same two-level count as the weekly graph, but buckets by week of the year, folded
     * into slots 1 to 4. The inner query groups by year-week and surah, and the outer one sums per
     * slot, so weeks four apart share a slot.
     */
    public static HashMap<String,String> getGraphMonthlyPoints(Context context, long weekStartTimeLong, long weekEndTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<String,String> MonthlyMemoPoints = new HashMap<String, String>();
        Cursor c = null;
        try {
            String query = "SELECT SUM(memorized_ayah) as memorized_ayah, week FROM " +
                    "(SELECT count(Distinct amr.ayah) as memorized_ayah ," +
                    " ((CAST(strftime('%W', amr.memorized_at, 'unixepoch') as Int) - 1) % 4) + 1 as week" +
                    " FROM " + AYAH_MEMO_TABLE_NAME +" as amr" +
                    " where amr.memorized_at >= " + weekStartTimeLong + " and amr.memorized_at <= " + weekEndTimeLong +
                    " group by  strftime('%Y-%W', amr.memorized_at, 'unixepoch'), surah)" +
                    " group by week";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                if (c.getString(0) != null && c.getString(1) != null) {
                    MonthlyMemoPoints.put(c.getString(1), c.getString(0));
                }
            }
        } catch (SQLiteException e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } catch (Exception e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return MonthlyMemoPoints;
    }

    /**
     * Returns summed distinct-ayah counts per calendar month over all records with memorized_at
     * above 0, as integers. As a side effect it sets AlltimeGraphMinYear and AlltimeGraphMaxYear
     * from the first and last rows.
     */
    public static HashMap<String,Integer> getGraphAllMonthPoints(Context context) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<String,Integer> AllMonthlyMemoPoints = new HashMap<String, Integer>();
        Cursor c = null;
        try {
            // The year bounds are reset first, so with no rows both stay 0.
            AlltimeGraphMinYear = 0;
            AlltimeGraphMaxYear = 0;
            String query = "SELECT SUM(memorized_ayah) as memorized_ayah, month, year from " +
                    "(SELECT count(Distinct amr.ayah) as memorized_ayah ," +
                    "strftime('%m', amr.memorized_at, 'unixepoch') as month ," +
                    " strftime('%Y', amr.memorized_at, 'unixepoch') as year" +
                    " FROM " + AYAH_MEMO_TABLE_NAME +" as amr" +
                    " where amr.memorized_at > 0" +
                    " group by strftime('%Y-%m', amr.memorized_at, 'unixepoch'), surah)" +
                    " group by year, month order by year asc, month asc";

            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            int length = 0;
            // length is the index of the final row. With the ascending year, month ordering, row 0
            // carries the earliest year and row length the latest.
            if(c.getCount() != -1)
                length = c.getCount()-1;

            System.out.println("ALL TIME QUERY "+query);
            System.out.println("ALL TIME QUERY length "+length);
            int i = 0;
            while (c.moveToNext()) {
                System.out.println("ALL TIME QUERY length 2 "+length);
                if(i==0 && c.getString(2) != null)
                    AlltimeGraphMinYear = c.getInt(2);

                if(i==length && c.getString(2) != null)
                    AlltimeGraphMaxYear = c.getInt(2);

                if (c.getString(0) != null && c.getString(1) != null && c.getString(2) != null) {
                    // Month text such as "07" is parsed to 7 before appending, so month 7 gives
                    // the year's digits followed by "7" and month 11 the year followed by "11".
                    AllMonthlyMemoPoints.put(c.getString(2)+ Integer.parseInt(c.getString(1)), c.getInt(0));
                }
                i++;
            }
            System.out.println("ALL TIME QUERY MIN YEAR "+AlltimeGraphMinYear);
            System.out.println("ALL TIME QUERY MAX YEAR "+AlltimeGraphMaxYear);
        } catch (SQLiteException e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } catch (Exception e2) {
            throw new Exception(e2.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return AllMonthlyMemoPoints;
    }

    /**
     * Sums endTime - startTime over sessions, giving seconds since both are stored in epoch
     * seconds; a session from 1000 to 1600 adds 600. With both bounds 0 only rows with endTime
     * above 0 count. Otherwise, sessions whose endTime lies in the inclusive range count, whatever
     * their start.
     */
    public static Integer getTotalTimeSpent(Context context, long startTimeLong, long endTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;
        int totalTimeSpent ;
        try {

            String query;
            if (startTimeLong == 0 && endTimeLong == 0) {
                query = "SELECT SUM(endTime  - startTime ) as time FROM " + MEMORIZATION_TABLE_NAME +
                        " where " + "  endTime > 0 " +
                        " order BY surah";
            }else {
                query = "SELECT SUM(endTime  - startTime ) as time FROM " + MEMORIZATION_TABLE_NAME +
                        " where " + "endTime >= " + startTimeLong + " and endTime <= " + endTimeLong +
                        " order BY surah";
            }
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            c.moveToFirst();
            totalTimeSpent = c.getInt(0);
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return totalTimeSpent ;
    }

    /**
     * With both bounds 0 it sums hasnatPoints over every session row, completed or not. With a
     * range it sums only completed rows whose endTime lies inside it.
     */
    public static Integer getTotalHasanahPoint(Context context, long startTimeLong, long endTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;
        int totalHasanahPoint ;
        try {

            String query;
            if(startTimeLong == 0 && endTimeLong == 0) {
                query = "SELECT SUM(hasnatPoints)  as TotalHasnahPoints" +
                        " FROM " + MEMORIZATION_TABLE_NAME +
                        " ";
            }else {
                query = "SELECT SUM(hasnatPoints)  as TotalHasnahPoints" +
                        " FROM " + MEMORIZATION_TABLE_NAME +
                        " where " + " completed=1 and endTime >= " + startTimeLong + " and endTime <= " + endTimeLong;
            }

            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            c.moveToFirst();
            totalHasanahPoint = c.getInt(0);
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return totalHasanahPoint;
    }

    /**
     * Lists surahs with every ayah memorized, keyed by surah number, with "0" as the value, since
     * only zero differences are kept. A surah's ayah total is the highest Aayah found for it in
     * Translation_Urdu13, and the bounds work as in getTotalAyahCount.
     */
    public static HashMap<String,String> getTotalSurahMemoAyahList(Context context, long startTimeLong, long endTimeLong) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;
        HashMap<String,String> surahAyahList = new HashMap<String, String>();
        try {
            String query ;
            if (startTimeLong == 0 && endTimeLong == 0) {
                query = "SELECT amr.surah, count(Distinct amr.ayah)as memorized_ayah," +
                        "(select max(t.Aayah) from Translation_Urdu13 as t where t.surah=amr.surah limit 1) as total_ayah," +
                        "((select max(t.Aayah) from Translation_Urdu13 as t where t.surah=amr.surah limit 1) - count(Distinct amr.ayah)) as is_surah_complete_memorized " +
                        " FROM " + AYAH_MEMO_TABLE_NAME +" as amr " +
                        " group by amr.surah";
            } else {
                query = "SELECT amr.surah, count(Distinct amr.ayah)as memorized_ayah," +
                        "(select max(t.Aayah) from Translation_Urdu13 as t where t.surah=amr.surah limit 1) as total_ayah," +
                        "((select max(t.Aayah) from Translation_Urdu13 as t where t.surah=amr.surah limit 1) - count(Distinct amr.ayah)) as is_surah_complete_memorized " +
                        " FROM " + AYAH_MEMO_TABLE_NAME +" as amr " +
                        " where amr.memorized_at >= " + startTimeLong + " and amr.memorized_at <= " + endTimeLong +
                        " group by amr.surah";
            }
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                // Column 3 is total minus memorized: a surah of 7 ayahs with 7 distinct memorized
                // ayahs yields 0 and is kept, while 6 of 7 yields 1 and is dropped.
                if (Integer.parseInt(c.getString(3)) == 0) {
                    surahAyahList.put(c.getString(0), c.getString(3));
                }
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return surahAyahList;
    }

    /**
     * Loads the audio rows for the reciter selected in QAPrefrencesManager and caches them in
     * quranAudioHasmMap. Later calls return that map whatever reciter is selected then, until the
     * field is set back to null.
     */
    public static HashMap<String, AudioBO> getAudioList(Context context) throws Exception {

        HashMap<String, AudioBO> items = new HashMap<String, AudioBO>();
        if(quranAudioHasmMap!=null) {
            items = quranAudioHasmMap;
        } else {
            //Init
            surahAudioDownloadRecord = new HashMap<String, Boolean>();
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            Cursor c = null;
            try {
                String query = "SELECT Surah,Aayah,PageNum ,Url,FilePath,Downloaded,Reciter FROM " + AUDIO_QURAN_TABLE_NAME + " WHERE Reciter = ?";
                c = dbAdapter.selectRecordsFromDB(query, new String[]{QAPrefrencesManager.selectedReciter});
                while (c.moveToNext()) {
                    AudioBO item = new AudioBO();
                    item.setSurah(c.getInt(0));
                    item.setAayah(c.getInt(1));
                    item.setPagenumber(c.getInt(2));
                    item.setUrlPath(c.getString(3));
                    item.setAudioFilePath(c.getString(4));
                    item.setDownloadStatus(c.getInt(5));
                    item.setReciter(c.getString(6));
                    items.put("Audio_" + item.getSurah() + "_" + item.getAayah() + "_" + item.getReciter(),item);
                    // One downloaded ayah is enough to mark the whole surah as downloaded for that
                    // reciter.
                    if (item.getDownloadStatus()) {
                        surahAudioDownloadRecord.put("Audio_" + item.getSurah() + "_" + item.getReciter(),true);
                    }
                }

            } catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            quranAudioHasmMap = items;
        }

        return items;
    }

    /**
     * Looks up a cached audio row without touching the database. Returns null when getAudioList
     * has not run yet or no row matches the surah, ayah and reciter.
     */
    public static AudioBO getAudioFileStatus(int surahNo, int aayaNo,String reciter) {
        AudioBO item = null;
        if(quranAudioHasmMap!=null) {
            item = quranAudioHasmMap.get("Audio_" + surahNo + "_" + aayaNo + "_" + reciter);
        }
        return item;
    }

    /**
     * Reports whether any ayah of the surah was marked downloaded for the selected reciter when
     * getAudioList built its cache; false when that cache is absent.
     */
    public static boolean getAudioFileDownloadStatus(int surahNo) {
        boolean status = false;
        try {
            if (surahAudioDownloadRecord != null && surahAudioDownloadRecord.containsKey("Audio_" + surahNo + "_" + QAPrefrencesManager.selectedReciter)) {
                status = true;
            }
        } catch (Exception e) {
            Debug.LogMessage(e.getMessage());
        }
        return status;
    }

    /**
     * Sums hasnatPoints per surah over completed sessions with readingMode 0 and pairs each sum
     * with the surah's distinct memorized ayah count. Each pair is stored as "points,ayahs" under
     * HASNAT_POINTS plus the surah number.
     */
    public static HashMap<String,String> getSurahsMemorizationPoints(Context context) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<String, String> hasnatPointsList = new HashMap<String, String>();
        Cursor c = null;
        int quranDesign = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        int quranType = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        try {
            String query = "Select mr.surah,Sum(mr.hasnatPoints) , sr.ayahcount" +
                    " FROM    MemorizationRecord mr" +
                    " Left Join (Select  ar.surah ,Count(Distinct ar.ayah ) ayahcount" +
                    " From AyahMemorizationRecord ar " +
                    " Group By ar.surah) sr" +
                    " On sr.surah = mr.surah" +
                    " Where mr.completed = 1 and mr.readingMode =0" +
                    " Group by mr.surah";
            // Reset before the query so the total covers only the rows read in this call.
            TotalHasnatPoints = 0;
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                // Surah 2 with 40 points and 12 distinct ayahs becomes key HASNAT_POINTS_2 with
                // value "40,12", and 40 is added to the total.
                hasnatPointsList.put(HASNAT_POINTS + c.getInt(0), c.getInt(1) + "," + c.getInt(2));
                TotalHasnatPoints += c.getInt(1);
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return hasnatPointsList;
    }

    /**
     * Sums hasnatPoints over every session row, with no completed or reading-mode filter, and
     * stores the result in the shared TotalHasnatPoints before returning it.
     */
    public static int getTotalHasnatsPoints(Context context) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<String, String> hasnatPointsList = new HashMap<String, String>();
        Cursor c = null;


        try {
            String query = "Select Sum(hasnatPoints)" +
                    " FROM    MemorizationRecord" ;

            TotalHasnatPoints = 0;
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            // The aggregate returns a single row, so the loop adds exactly once after the reset
            // above.
            while (c.moveToNext()) {
                TotalHasnatPoints += c.getInt(0);
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return TotalHasnatPoints;
    }

    /**
     * Returns, for each fully memorized surah, the seconds spent across its completed
     * reading-mode-0 sessions plus an endTime, as "seconds,endTime" keyed by surah number. A surah
     * qualifies only when its distinct memorized ayah count equals the highest Aayah for it in
     * Translation_Urdu13.
     */
    public static HashMap<Integer,String> getSurahsMemorizationTimeSpentList(Context context) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<Integer, String> SurahsMemorizationTimeSpentList = new HashMap<Integer, String>();
        Cursor c = null;
        try {
            // mr.endTime is a bare column in this aggregate, so SQLite reports it from one of the
            // grouped rows.
            String query = "SELECT mr.surah, SUM(mr.endTime - mr.startTime) AS time_spent, mr.endTime as last_memorized_at FROM MemorizationRecord AS mr INNER JOIN ( " +
                    " SELECT amr.surah,  count(DISTINCT amr.ayah) memorized_ayah, ( SELECT max(t.Aayah) FROM Translation_Urdu13 AS t " +
                    " WHERE t.surah = amr.surah LIMIT 1 ) AS total_ayah FROM " +
                    "  AyahMemorizationRecord AS amr GROUP BY amr.surah ) AS am ON mr.surah = am.surah " +
                    " WHERE mr.readingmode = 0 AND mr.completed = 1 AND am.memorized_ayah = am.total_ayah " +
                    " GROUP BY mr.surah ";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                if (c.getString(0) != null && c.getString(1) != null) {
                    SurahsMemorizationTimeSpentList.put(c.getInt(0), c.getString(1) + "," + c.getString(2));
                }
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return SurahsMemorizationTimeSpentList;
    }


    /**
     * Works like the previous method but without the full-surah test. Any surah with at least one
     * ayah row and completed reading-mode-0 sessions appears, mapped to its total seconds as text.
     */
    public static HashMap<Integer,String> getSpecificSurahsMemorizationTimeSpentList(Context context) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        HashMap<Integer, String> SpecificSurahsMemorizationTimeSpentList = new HashMap<Integer, String>();
        Cursor c = null;
        try {
            String query = "SELECT mr.surah, SUM(mr.endTime - mr.startTime) AS time_spent FROM MemorizationRecord AS mr INNER JOIN ( " +
                    " SELECT amr.surah,  count(DISTINCT amr.ayah) memorized_ayah FROM " +
                    "  AyahMemorizationRecord AS amr GROUP BY amr.surah ) AS am ON mr.surah = am.surah " +
                    " WHERE mr.readingmode = 0 AND mr.completed = 1 " +
                    " GROUP BY mr.surah ";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                if (c.getString(0) != null && c.getString(1) != null) {
                    SpecificSurahsMemorizationTimeSpentList.put(c.getInt(0),c.getString(1));
                }
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return SpecificSurahsMemorizationTimeSpentList;
    }

    /**
     * Returns the translator labels or the reciter names, each built once and cached in its own
     * static list. Translator labels are fixed here and are the labels getReciterDBName compares
     * against; reciter names are the distinct Reciter values in Audio_Quran. The cached list
     * itself is returned, so changes a caller makes to it show in later calls.
     */
    public static ArrayList<String> getTranslatorOrReciterList(Context context, boolean isTranslation) throws Exception {
        ArrayList<String> items = new ArrayList<String>();
        // The cache checks come first, so the build branches run only when the requested list is
        // still null.
        if(translatorList!=null && isTranslation) {
            items = translatorList;
        } else if(reciterList!=null && !isTranslation) {
            items = reciterList;
        } else if(isTranslation) {
            translatorList = new ArrayList<String>();
            translatorList.add("Jalal ad-Din al-Mahalli & Jalal ad-Din as-Suyuti (Arabic)");
            translatorList.add("K.F. Quran Complex (Tafsir Moyasser) (Arabic)");
            translatorList.add("Yusuf Ali (English)");
            translatorList.add("Pickthall (English)");
            translatorList.add("Ahmed Ali (English)");
            translatorList.add("Abu Ala Maududi (English)");
            translatorList.add("Hilali & Mohsin Khan (English)");
            translatorList.add("Saheeh International (English)");
            translatorList.add("Transliteration (English)");
            translatorList.add("Muhammad Hamidullah (French)");
            translatorList.add("Bahasa (Indonesian)");
            translatorList.add("Tafsir Jalalayn (Indonesian)");
            translatorList.add("Abdullah Muhammad Basmeih (Malay)");
            translatorList.add("Mostafa Khorramdel (Persian)");
            translatorList.add("Samir El-Hayek (Portuguese)");
            translatorList.add("Abu Adel (Russian)");
            translatorList.add("Ministry of Awqaf, Egypt (Russian)");
            translatorList.add("Julio Cortes (Spanish)");
            translatorList.add("Muhammad Isa Garcia (Spanish)");
            translatorList.add("Diyanet Isleri (Turkish)");
            translatorList.add("Elmalili Hamdi Yazir (Turkish)");
            translatorList.add("Abu Ala Maududi (Urdu)");
            translatorList.add("Muhammad Junagarhi (Urdu)");
            translatorList.add("Ahmed Raza Khan (Urdu)");
            items = translatorList;
        } else {
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            String query = "SELECT Distinct Reciter FROM Audio_Quran";
            reciterList = new ArrayList<String>();
            Cursor c = null;
            try {
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                while (c.moveToNext()) {
                    reciterList.add(c.getString(0));
                }
            } catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            items = reciterList;
        }
        return items;
    }

    /**
     * Returns one surah's summary from PickerTable_Urdu13, or null when the table has no rows for
     * it. The ayah count is the number of picker rows for the surah, and juzList joins its
     * distinct Juz values with commas. Juz, Hizb and PageNum come from whichever row SQLite
     * reports for the group.
     */
    public static SurahBO getSurahInfo(Context context, int surahNum) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        SurahBO item = null;

        Cursor c = null;
        try {
            String query = "SELECT Juz,Surah,Aaaya, SurahName,PageNum ,Hizb ,Group_Concat(DISTINCT  Juz )AS juzlist \n" +
                    " , COUNT(Surah ) AS surhaAyaCount FROM PickerTable_Urdu13\n" +
                    "WHERE Surah='" + surahNum + "' GROUP BY Surah ";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            if (c.getCount() > 0) {
                c.moveToFirst();
                item = new SurahBO();
                item.setJuz(c.getInt(0));
                item.setAyahCount(c.getInt(7));
                item.setSurah(c.getInt(1));
                item.setHizb(c.getInt(5));
                item.setPagenumber(c.getInt(4));
                item.setSurahName(c.getString(3));
                item.setJuzList(c.getString(6));
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return item;
    }

    /**
     * Builds the surah list once and caches it. The same pass fills surahNameHashMap and
     * surahMaxAyahCountList, so those two maps exist only after this method has run.
     */
    public static ArrayList<SurahBO> getSurahList(Context context) throws Exception {
        ArrayList<SurahBO> items = new ArrayList<SurahBO>();
        if(surahlist!=null) {
            items = surahlist;
        } else {
            //Init
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            // The three collections are assigned before the query, so they are always rebuilt
            // together.
            surahNameHashMap = new HashMap<String, String>();
            surahlist = new ArrayList<>();
            surahMaxAyahCountList = new HashMap<String,Integer>();
            Cursor c = null;
            try {
                String query = "SELECT Juz,Surah,Aaaya, SurahName,PageNum ,Hizb ,Group_Concat(DISTINCT  Juz )AS juzlist \n" +
                        " , COUNT(Surah ) AS surhaAyaCount FROM PickerTable_Urdu13\n" +
                        "GROUP BY Surah ";
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                while (c.moveToNext()) {
                    SurahBO item = new SurahBO();
                    item.setJuz(c.getInt(0));
                    item.setAyahCount(c.getInt(7));
                    item.setSurah(c.getInt(1));
                    item.setHizb(c.getInt(5));
                    item.setPagenumber(c.getInt(4));
                    item.setSurahName(c.getString(3));
                    item.setJuzList(c.getString(6));
                    surahNameHashMap.put("SURAH_NUMBER"+item.getSurah(), item.getSurahName());
                    surahMaxAyahCountList.put(SURAH_MAX_COUNT+item.getSurah(),item.getAyahCount());
                    surahlist.add(item);
                }
            } catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            // Sorts ascending by surah number; subtracting two surah numbers cannot overflow.
            Collections.sort(surahlist, new Comparator<SurahBO>() {
                @Override
                public int compare(SurahBO s1, SurahBO s2) {
                    return s1.getSurah() - s2.getSurah();
                }
            });
            items = surahlist;
        }
        return items;
    }

    /**
     * Delegates with getUpdated false, so a cached page list is reused when present.
     */
    public static ArrayList<SurahPageBO> getSurahPageTextList(Context context, String surahNum) throws Exception {
        return QADataSource.getSurahPageTextList(context, surahNum, false);
    }

    /**
     * Builds one entry per page for the table chosen by the current Quran type and caches it under
     * that table name. Passing getUpdated true rebuilds the entry and replaces it. The result is
     * sorted with the highest page number first.
     */
    public static ArrayList<SurahPageBO> getSurahPageTextList(Context context, String surahNum, Boolean getUpdated) throws Exception {
        String Tablename = DBConstants.getTableNameBySellectedType(context);
        ArrayList<SurahPageBO> items = null;
        // The cache is keyed by table name, so switching the selected type reads a different entry
        // rather than clearing the old one.
        if (quranPagesHashMap.get(Tablename) != null && getUpdated == false) {
            items = quranPagesHashMap.get(Tablename);
        } else {
            //Init
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            items = new ArrayList<SurahPageBO>();
            Cursor c = null;
            try {
                // The inner query collapses each page line: Tag 0 rows become space-padded text,
                // other tags become a marker such as 1BISMI1 for Tag 1, and Tag 1 and Tag 2 texts
                // are also gathered into their own columns. The outer query joins a page's lines,
                // prefixing each with a newline. REPLACE strips the commas GROUP_CONCAT inserts,
                // along with any commas inside the text. Only Surah below 116 is read.
                String query = "SELECT Juz, Surah , pageNum,REPLACE( Group_Concat(CASE WHEN Tag = 0 Then  ' \n ' || surhaText  || ' '  Else  Tag || 'BISMI' || Tag   end  ), ',' , '')  as surhaTextN," +
                        "GROUP_CONCAT(CASE WHEN Tag = 1 Then bismi end   ) as  bismi," +
                        "GROUP_CONCAT(CASE WHEN Tag = 2 Then surhanName end   ) as surhanName ," +
                        "Tag , Group_Concat( Aayahlist) AS AyahNumlist ," +
                        "GROUP_CONCAT( Distinct   Surah     ) as  Surahlist " +
                        " FROM\n" +
                        "(SELECT Juz, Surah , pageNum,REPLACE( Group_Concat(CASE WHEN Tag = 0 Then  ' ' || text || ' '  Else  Tag || 'BISMI' || Tag   end  ), ',' , '')  as surhaText   ," +
                        "GROUP_CONCAT(CASE WHEN Tag = 1 Then text end   ) as  bismi," +
                        "GROUP_CONCAT(CASE WHEN Tag = 2 Then text end   ) as surhanName ," +
                        "Tag ,Group_Concat( Aayah )AS Aayahlist ," +
                        "GROUP_CONCAT(Distinct  Surah   ) as  Surahlist FROM  " + Tablename + "   " +
                        "Where Surah  < 116 Group By pageNum,lineNum) as temp Group By pageNum";
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                while (c.moveToNext()) {
                    SurahPageBO item = new SurahPageBO();
                    item.setJuz(c.getInt(0));
                    item.setSurah(c.getInt(1));
                    item.setPagenumber(c.getInt(2));
                    // Column 5 holds the Tag 2 aggregate and column 4 the Tag 1 aggregate, so the
                    // bismi text comes from Tag 2 rows and the surah name from Tag 1 rows.
                    item.setBismiText(c.getString(5));
                    item.setSurahName(c.getString(4));
                    item.setSurahNumberList(c.getString(8));
                    item.setPageText(c.getString(3));
                    // Column 7 is the comma-joined ayah numbers of the page, and column 8 the
                    // distinct surah numbers on it.
                    item.setAayahNumberList(c.getString(7));
                    items.add(item);
                }

            } catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            // Descending order, so page 10 sorts before page 9.
            Collections.sort(items, new Comparator<SurahPageBO>() {
                @Override
                public int compare(SurahPageBO s1, SurahPageBO s2) {
                    return s2.getPagenumber() - s1.getPagenumber();
                }
            });
            quranPagesHashMap.put(Tablename, items);
        }

        return items;
    }

    /**
     * Runs the same page aggregation as getSurahPageTextList restricted to one surah, read fresh
     * on every call without caching. Returns null for a null surah number and an empty list when
     * the surah has no rows.
     */
    public static ArrayList<SurahPageBO> getSurahTextByNumber(Context context, Integer surahNum) throws Exception {
        if(surahNum==null)
            return null;

        String Tablename = DBConstants.getTableNameBySellectedType(context);
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        ArrayList<SurahPageBO> items = new ArrayList<SurahPageBO>();
        Cursor c = null;
        try {
            String query = "SELECT Juz, Surah , pageNum,REPLACE( Group_Concat(CASE WHEN Tag = 0 Then  ' \n ' || surhaText  || ' '  Else  Tag || 'BISMI' || Tag   end  ), ',' , '')  as surhaTextN," +
                    "GROUP_CONCAT(CASE WHEN Tag = 1 Then bismi end   ) as  bismi," +
                    "GROUP_CONCAT(CASE WHEN Tag = 2 Then surhanName end   ) as surhanName ," +
                    "Tag , Group_Concat( Aayahlist) AS AyahNumlist ," +
                    "GROUP_CONCAT( Distinct   Surah     ) as  Surahlist " +
                    " FROM\n" +
                    "(SELECT Juz, Surah , pageNum,REPLACE( Group_Concat(CASE WHEN Tag = 0 Then  ' ' || text || ' '  Else  Tag || 'BISMI' || Tag   end  ), ',' , '')  as surhaText   ," +
                    "GROUP_CONCAT(CASE WHEN Tag = 1 Then text end   ) as  bismi," +
                    "GROUP_CONCAT(CASE WHEN Tag = 2 Then text end   ) as surhanName ," +
                    "Tag ,Group_Concat( Aayah )AS Aayahlist ," +
                    "GROUP_CONCAT(Distinct  Surah   ) as  Surahlist FROM  "+ Tablename +"   " +
                    "Where Surah = "+surahNum+" AND Surah  < 116 Group By pageNum,lineNum) as temp Group By pageNum";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {

                SurahPageBO item = new SurahPageBO();
                item.setJuz(c.getInt(0));
                item.setSurah(c.getInt(1));
                item.setPagenumber(c.getInt(2));
                item.setBismiText(c.getString(5));
                item.setSurahName(c.getString(4));
                item.setSurahNumberList(c.getString(8));
                item.setPageText(c.getString(3));
                item.setAayahNumberList(c.getString(7));
                items.add(item);
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        // Reversing a descending comparator gives ascending page order, so the surah's first page
        // comes first, the opposite of getSurahPageTextList.
        Collections.sort(items, Collections.reverseOrder(new Comparator<SurahPageBO>() {
            @Override
            public int compare(SurahPageBO s1, SurahPageBO s2) {
                return s2.getPagenumber() - s1.getPagenumber();
            }
        }));
        return items;
    }

    /**
     * Returns the lowest page on which the surah appears in the current type's table. suraNumber
     * is concatenated into the SQL unquoted, so it must be numeric text.
     */
    public static int getMinPageNumber(Context context, String suraNumber) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int pageNumber = 1;
        Cursor c = null;
        try {
            String query = "SELECT MIN(PageNum) FROM  " + DBConstants.getTableNameBySellectedType(context) + "   " +
                    "WHERE Surah = " + suraNumber;
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                pageNumber = c.getInt(0);
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return pageNumber;
    }

    /**
     * Returns the page holding a given ayah in the current type's table. When several rows match,
     * the page of the last row the cursor yields is kept; with no rows the result stays 1. Both
     * arguments are concatenated unquoted and must be numeric text.
     */
    public static int getPageNumberWithSurahAndAayah(Context context, String suraNumber, String aayah) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int pageNumber = 1;
        Cursor c = null;
        try {
            String query = "SELECT pageNum FROM  " + DBConstants.getTableNameBySellectedType(context) + "   " +
                    "WHERE Surah = " + suraNumber + " AND Aayah = " + aayah;
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                pageNumber = c.getInt(0);
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return pageNumber;
    }

    /**
     * Sums per-ayah character counts from QuranMetadata over an inclusive ayah range; for start 2
     * and end 4 it adds the counts of ayahs 2, 3 and 4.
     */
    public static int getCharacterCount(Context context, int surahNum,int startAayah, int endAayah) {
        QuranMetadata.SurahMetadata surahMetaData = QuranMetadata.getSurah(surahNum);
        int totalChars = 0;
        // Rejects a start above the end, a start below 1, and an end beyond the surah's ayah count
        // by returning 0 instead of reading past the metadata.
        if (startAayah > endAayah || startAayah < 1 || endAayah > surahMetaData.getAayah())
        {
            return totalChars;
        }

        for (int i = startAayah; i <= endAayah; i++) {
            totalChars = totalChars + surahMetaData.getAayahCharacters(i);
        }

        return totalChars;
    }

    /**
     * Counts the ayahs in all surahs before the given one, giving the zero-based offset of that
     * surah's first ayah in the whole text. Restricting to a single translator keeps the count
     * from multiplying by the number of stored translations. If surahs 1 and 2 had 7 and 286 rows,
     * surah 3 would return 293; surah 1 returns 0.
     */
    public static int getMinAayahNumber(Context context, String suraNumber) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int aayahNumber = 1;
        Cursor c = null;
        try {
            String query = "SELECT COUNT(Aayah) FROM  Translation_Urdu13 WHERE Translator ='Yusuf Ali' and Surah <" + suraNumber;
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                aayahNumber = c.getInt(0);
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return aayahNumber;
    }

    /**
     * Builds one entry per ayah and tag from the aayah-style table of the current type and caches
     * it under that table name. An ayah can appear once per Tag value, with the text, bismi or
     * heading column filled according to the tag. Only Surah below 115 is read.
     */
    public static ArrayList<SurahBO> getSurahTextList(Context context, String surahNum) throws Exception {
        String Tablename = DBConstants.getTableNameBySellectedTypeForAayah(context);
        ArrayList<SurahBO> items = null;
        if (quranLineHashMap.get(Tablename) != null) {
            items = quranLineHashMap.get(Tablename);
        } else {
            //Init
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            items = new ArrayList<SurahBO>();
            Cursor c = null;

            try {
                String query = "SELECT PageNum, Surah , Aayah, REPLACE( Group_Concat( CASE WHEN Tag = 0 Then ' ' || text || ' ' end   ), ',' , '') as ayaText, " +
                        "REPLACE( Group_Concat( CASE WHEN Tag = 2 Then text end   ), ',' , '') as bismi," +
                        " REPLACE( Group_Concat( CASE WHEN Tag = 1 Then text end   ), ',' , '') as surahhesding, " +
                        "Tag FROM  " + Tablename + " " +
                        "Where Surah < 115 GROUP BY  Surah ,Aayah,Tag";
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                while (c.moveToNext()) {
                    SurahBO item = new SurahBO();
                    item.setPagenumber(c.getInt(0));
                    item.setSurah(c.getInt(1));
                    item.setAyaNumber(c.getInt(2));
                    item.setAyaText(c.getString(3));
                    item.setBismiText(c.getString(4));
                    item.setSurahName(c.getString(5));
                    item.setAyaTag(c.getInt(6));
                    items.add(item);
                }

            } catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow

            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            // Collections.sort is stable, so rows within a surah keep the order the cursor
            // returned them in.
            Collections.sort(items, new Comparator<SurahBO>() {
                @Override
                public int compare(SurahBO s1, SurahBO s2) {
                    return s1.getSurah() - s2.getSurah();
                }
            });
            quranLineHashMap.put(Tablename, items);
        }
        return items;
    }

    /**
     * Returns the translation map, loading it only while translationMap is null. Once loaded, it
     * is returned whatever default_trans says. Otherwise false reads the downloaded per-translator
     * database, and true reads Translation_Urdu13 for the selected translator.
     */
    public static HashMap<String,String> getSurahTranslationText(Context context, String surahNum,boolean default_trans) throws Exception {
        HashMap<String,String> items = new  HashMap<String,String>();
        if(translationMap!=null) {
            items = translationMap;
        }
        else if(!default_trans)
        {
            items = showDownloadedtranslation(context);
        }
        else
        {
            //Init
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            translationMap = new HashMap<String, String>();
            Cursor c = null;

            try {
                String query = "SELECT Surah , Aayah ,text,Translator " +
                        "FROM  Translation_Urdu13  " +
                        "Where Translator = ?";

                c = dbAdapter.selectRecordsFromDB(query,new String[]{QAPrefrencesManager.selectedTranslator});
                while (c.moveToNext()) {
                    // Surah 2, ayah 5 under translator label L gives the key
                    // TRANSLATION_2_ayah_5_L, so lookups must use the same label.
                    String key = "TRANSLATION_" + c.getInt(0) + "_ayah_" + c.getInt(1)+"_"+c.getString(3);
                    translationMap.put(key, c.getString(2));
                }
            }
            catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
            items = translationMap;
        }
        return items;
    }

    /**
     * Maps a translator label from getTranslatorOrReciterList to the base name of its downloadable
     * database file, to which showDownloadedtranslation appends .db. Matching is exact and
     * case-sensitive, and a label with no branch yields an empty string.
     */
    public static String getReciterDBName(String selectedTranslator)
    {
        String translationFileName = "";
        if (selectedTranslator.equals("Pickthall (English)"))
        {
            translationFileName = "en.pickthall";
        }
        else if (selectedTranslator.equals("Ahmed Ali (English)"))
        {
            translationFileName = "en.ahmedali";
        }
        else if (selectedTranslator.equals("Abu Ala Maududi (English)"))
        {
            translationFileName = "en.maududi";
        }
        else if (selectedTranslator.equals("Hilali & Mohsin Khan (English)"))
        {
            translationFileName = "en.hilali";
        }
        else if (selectedTranslator.equals("Saheeh International (English)"))
        {
            translationFileName = "en.sahih";
        }
        else if (selectedTranslator.equals("Abdullah Muhammad Basmeih (Malay)"))
        {
            translationFileName = "ms.basmeih";
        }
        else if (selectedTranslator.equals("Abu Adel (Russian)"))
        {
            translationFileName = "ru.abuadel";
        }
        else if (selectedTranslator.equals("Abu Ala Maududi (Urdu)"))
        {
            translationFileName = "ur.maududi";
        }
        else if (selectedTranslator.equals("Bahasa (Indonesian)"))
        {
            translationFileName = "id.indonesian";
        }
        else if (selectedTranslator.equals("Diyanet Isleri (Turkish)"))
        {
            translationFileName = "tr.diyanet";
        }
        else if (selectedTranslator.equals("Elmalili Hamdi Yazir (Turkish)"))
        {
            translationFileName = "tr.yazir";
        }
        else if (selectedTranslator.equals("Jalal ad-Din al-Mahalli & Jalal ad-Din as-Suyuti (Arabic)"))
        {
            translationFileName = "ar.jalalyn";
        }
        else if (selectedTranslator.equals("Julio Cortes (Spanish)"))
        {
            translationFileName = "es.cortes";
        }
        else if (selectedTranslator.equals("K.F. Quran Complex (Tafsir Moyasser) (Arabic)"))
        {
            translationFileName = "ar.muyassar";
        }
        else if ( selectedTranslator.equals("Ministry of Awqaf, Egypt (Russian)"))
        {
            translationFileName = "ru.muntahab";
        }
        else if (selectedTranslator.equals("Mostafa Khorramdel (Persian)"))
        {
            translationFileName = "fa.khorramdel";
        }
        else if (selectedTranslator.equals( "Muhammad Hamidullah (French)"))
        {
            translationFileName = "fr.hamidullah";
        }
        else if (selectedTranslator.equals("Muhammad Junagarhi (Urdu)"))
        {
            translationFileName = "ur.junagarhi";
        }
        else if (selectedTranslator.equals("Ahmed Raza Khan (Urdu)"))
        {
            translationFileName = "ur.kanzuliman";
        }
        else if (selectedTranslator.equals("Muhammad Isa Garcia (Spanish)"))
        {
            translationFileName = "es.garcia";
        }
        else if (selectedTranslator.equals("Samir El-Hayek (Portuguese)"))
        {
            translationFileName = "pt.elhayek";
        }
        else if (selectedTranslator.equals("Tafsir Jalalayn (Indonesian)"))
        {
            translationFileName = "id.jalalayn";
        }
        else if( selectedTranslator.equals("Transliteration (English)")) {
            translationFileName = "en.transliteration";
        }
        return translationFileName;
    }

    /**
     * Reads every verse of the downloaded translation database for the selected translator and
     * replaces translationMap with it. It uses the same key format as the bundled table, so
     * readers of the map need not know which source filled it.
     */
    private static HashMap<String,String> showDownloadedtranslation(Context context) throws Exception {
        // The file name is the getReciterDBName result for the selected translator plus .db.
        TranslationDBAdapter transdbAdapter = TranslationDBAdapter.getDBAdapterInstance(context,getReciterDBName(QAPrefrencesManager.selectedTranslator) + ".db");
        transdbAdapter.openDataBase();
        translationMap = new HashMap<String, String>();
        Cursor c = null;
        try {
            String query = "SELECT sura , aya ,text FROM VERSES";

            c = transdbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                // The key's last part is the selected translator label, since the VERSES query
                // reads no translator column.
                String key = "TRANSLATION_" + c.getInt(0) + "_ayah_" + c.getInt(1)+"_"+QAPrefrencesManager.selectedTranslator;
                translationMap.put(key, c.getString(2));
            }
        }
        catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != transdbAdapter)
                transdbAdapter.close();
        }
        return translationMap;
    }

    /**
     * Loads the per-page length data once into maxLegntData. SELECT * is read by position (column
     * 0 is the page, 1 the line length, 2 the maximum length), so the table's column order
     * matters.
     */
    public static HashMap<String,MaxLengthBO> getPageLenghtData(Context context) throws Exception {
        if(maxLegntData!=null) {
            return maxLegntData;
        } else {
            //Init
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            maxLegntData = new HashMap<String, MaxLengthBO>();
            Cursor c = null;

            try {
                String query = "SELECT  *FROM  Urdu_13_font";
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                while (c.moveToNext()) {
                    String key = "LEGHT_KEY_" + c.getInt(0);// Page
                    MaxLengthBO maxLengthBO = new MaxLengthBO();
                    maxLengthBO.pagenumber = c.getInt(0);
                    maxLengthBO.lineLenght = c.getInt(1);
                    maxLengthBO.MaxLenght = c.getInt(2);
                    maxLegntData.put(key, maxLengthBO);
                }
            }
            catch (SQLiteException e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } catch (Exception e1) {
                throw new Exception(e1.getMessage()); // rethrow
            } finally {
                if (null != c)
                    c.close();
                if (null != dbAdapter)
                    dbAdapter.close();
            }
        }
        return maxLegntData;
    }

    /**
     * Finds an unfinished session for the surah, matching the given Quran type and the design from
     * the user's preferences. If several rows match, the last one the cursor yields is returned;
     * null when none.
     */
    public static MemorizationBO getUnCompletedMemorizationRecord(Context context, int quranType, int surahNo) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        MemorizationBO memorizationBO = null;
        Cursor c = null;
        int Quran_Design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();

        try {
            String query = "SELECT surah,startAayah,endAayah,hasnatPoints,startIndex,endIndex,startPageNum,endPageNum,quranType,id ,startTextId,endTextId , startTime "+
                    " FROM " + MEMORIZATION_TABLE_NAME +
                    " WHERE completed " + " = 0 " +" and quranType" + " = " + quranType +
                    " and " + " quranDesign" + " =  " + Quran_Design +
                    " and " + " surah" + " =  " + surahNo ;

            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                memorizationBO = new MemorizationBO();
                memorizationBO.setSurah(c.getInt(0));
                memorizationBO.setStartAayah(c.getInt(1));
                memorizationBO.setEndAayah(c.getInt(2));
                memorizationBO.setHasnatPoints(c.getInt(3));
                memorizationBO.setStartIndex(c.getInt(4));
                memorizationBO.setEndIndex(c.getInt(5));
                memorizationBO.setStartPageNum(c.getInt(6));
                memorizationBO.setEndPageNum(c.getInt(7));
                // The stored integer is turned back into a script label here;
                // saveMemorizationListInDb does the reverse with getTypeFromString.
                memorizationBO.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(c.getInt(8)));
                memorizationBO.setId(c.getLong(9));
                memorizationBO.setStartTextId(c.getInt(10));
                memorizationBO.setEndTextId(c.getInt(11));
                memorizationBO.setStartTime(c.getLong(12));
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return memorizationBO;
    }

    /**
     * Lists the surah numbers of unfinished sessions for the current type and design, most
     * recently started first. A surah appears once per matching row, so duplicates are possible.
     */
    public static List<Integer> getUnCompletedMemorizations(Context context) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        List<Integer> surahMemoBOList = new ArrayList<Integer>();
        Cursor c = null;
        int Quran_Design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        int Quran_Type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        try {
            String query = "SELECT surah FROM " + MEMORIZATION_TABLE_NAME +
                    " WHERE completed " + " = 0 " +" and quranType" + " = " + Quran_Type +
                    " and " + " quranDesign" + " =  " + Quran_Design + "  ORDER BY startTime DESC";

            c = dbAdapter.selectRecordsFromDB(query, new String[0]);

            while (c.moveToNext()) {
                surahMemoBOList.add(c.getInt(0));
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return surahMemoBOList;
    }

    /**
     * Collects every session still at syncState 0, finished or not, as full objects for upload;
     * updateMemorizationSynStatus later sets such rows to 1.
     */
    public static ArrayList<MemorizationBO> getUnSyncedMemorizationRecord(Context context) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        ArrayList<MemorizationBO> memorixationList = new ArrayList<MemorizationBO>();
        Cursor c = null;

        try {
            String query = "SELECT surah,startAayah,endAayah,hasnatPoints,startIndex,endIndex,startPageNum,endPageNum,quranType,id ,startTextId,endTextId,quranDesign,startTime,endTime,completed,readingmode"+
                    " FROM " + MEMORIZATION_TABLE_NAME +
                    " WHERE syncState " + " = 0 ";

            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                MemorizationBO memorizationBO = new MemorizationBO();
                memorizationBO.setSurah(c.getInt(0));
                memorizationBO.setStartAayah(c.getInt(1));
                memorizationBO.setEndAayah(c.getInt(2));
                memorizationBO.setHasnatPoints(c.getInt(3));
                memorizationBO.setStartIndex(c.getInt(4));
                memorizationBO.setEndIndex(c.getInt(5));
                memorizationBO.setStartPageNum(c.getInt(6));
                memorizationBO.setEndPageNum(c.getInt(7));
                memorizationBO.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(c.getInt(8)));
                memorizationBO.setId(c.getLong(9));
                memorizationBO.setStartTextId(c.getInt(10));
                memorizationBO.setEndTextId(c.getInt(11));
                memorizationBO.setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(c.getInt(12)));
                memorizationBO.setStartTime(c.getLong(13));
                memorizationBO.setEndTime(c.getLong(14));
                memorizationBO.setCompleted(c.getInt(15));
                memorizationBO.setReadingMode(c.getInt(16));
                memorixationList.add(memorizationBO);
            }

        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return memorixationList;
    }

    /**
     * Deletes a session locally, first copying it to the removed table when the server already has
     * it, so the deletion can be reported through getRemovedMemorizationRecords. The copy must run
     * before the delete, or there would be no row left to copy.
     */
    public static void deleteMemorizationRecord(Context context, long cId) {
        // The sync flag is cleared here; getRemovedMemorizationRecords raises it again when
        // removed rows exist.
        QAConstants.IS_SYNC_REQUIRED = false;
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();

        try {
            moveRemovedMemorizations(context, cId);

            dbAdapter.deleteRecordInDB(MEMORIZATION_TABLE_NAME, "id = ?", new String[]{cId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
    }

    /**
     * Deletes the given ids from the removed table inside one transaction; an id without a row
     * deletes nothing.
     */
    public static void deleteRemovedMemoRecord(Context context, List<MemorizationBO> memorixationList) {
        QAConstants.IS_SYNC_REQUIRED = false;
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();

        try {
            dbAdapter.beginTransaction();
            for (int i = 0; i < memorixationList.size(); i++) {
                dbAdapter.deleteRecordInDB(REMOVED_MEMORIZATION_TABLE_NAME, "id = ?", new String[]{memorixationList.get(i).getId() + ""});
            }
            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
    }

    /**
     * Copies matching rows into RemovedMemorizationRecord. It closes its cursor but not the
     * adapter; deleteMemorizationRecord closes its own adapter after the delete.
     */
    public static void moveRemovedMemorizations(Context context, long cId) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;
        try {
            // This selects the record about to be deleted when the server already holds it
            // (syncState 1) and it was never finished locally (completed 0).
            String query = "SELECT * " +
                    "FROM " + MEMORIZATION_TABLE_NAME +
                    " WHERE completed = ? " +
                    " AND syncState = ? " +
                    " AND id = ? ";

            c = dbAdapter.selectRecordsFromDB(query, new String[]{"0", "1", String.valueOf(cId)});
            // SELECT * is read by position, so the copy assumes the session table's columns follow
            // the order of the keys below, with syncState at position 17. The id is copied so the
            // removed table reports the id the record had.
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("id", c.getInt(0));
                values.put("completed", c.getInt(1));
                values.put("surah", c.getInt(2));
                values.put("startAayah", c.getInt(3));
                values.put("endAayah", c.getInt(4));
                values.put("hasnatPoints", c.getInt(5));
                values.put("startIndex", c.getInt(6));
                values.put("endIndex", c.getInt(7));
                values.put("startPageNum", c.getInt(8));
                values.put("endPageNum", c.getInt(9));
                values.put("quranType", c.getInt(10));
                values.put("startTextId", c.getInt(11));
                values.put("endTextId", c.getInt(12));
                values.put("readingmode ", c.getString(13));
                values.put("quranDesign  ", c.getString(14));
                values.put("startTime  ", c.getString(15));
                values.put("endTime  ", c.getString(16));
                values.put("syncState  ", c.getInt(17));
                dbAdapter.insertRecordsInDB(REMOVED_MEMORIZATION_TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c)
                c.close();
        }
    }

    /**
     * Returns the ids of locally removed sessions as bare MemorizationBO objects and raises the
     * sync flag when there is at least one. On an exception, the ids read so far are returned.
     */
    public static ArrayList<MemorizationBO> getRemovedMemorizationRecords(Context context) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        ArrayList<MemorizationBO> removedRecords = new ArrayList<MemorizationBO>();
        try {
            String query = "SELECT id FROM " + REMOVED_MEMORIZATION_TABLE_NAME;
            Cursor c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                MemorizationBO memorizationBO = new MemorizationBO();
                memorizationBO.setId(c.getInt(0));
                removedRecords.add(memorizationBO);
            }
            c.close();
            if (removedRecords.size() > 0) {
                QAConstants.IS_SYNC_REQUIRED = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return removedRecords;
    }

    /**
     * Deletes from the removed table through deleteRecordInDB and returns the row count it
     * reports, or 0 after printing an exception.
     */
    public static int clearRemovedRecords(Context context) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int rows = 0;
        try {
            rows = dbAdapter.deleteRecordInDB(REMOVED_MEMORIZATION_TABLE_NAME, "", new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return rows;
    }

    /**
     * Deletes from the four user-data tables and removes their rows from SQLITE_SEQUENCE inside
     * one transaction. Removing a table's SQLITE_SEQUENCE row resets its AUTOINCREMENT counter, so
     * new ids start from 1 again.
     */
    public static void clearDBRecordAndResetAIKey(Context context) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        try {
            dbAdapter.beginTransaction();
            dbAdapter.deleteRecordInDB(MEMORIZATION_TABLE_NAME, "", new String[]{});
            dbAdapter.deleteRecordInDB(REMOVED_MEMORIZATION_TABLE_NAME, "", new String[]{});
            dbAdapter.deleteRecordInDB(LESSONS_TABLE_NAME, "", new String[]{});
            dbAdapter.deleteRecordInDB(AYAH_MEMO_TABLE_NAME, "", new String[]{});
            dbAdapter.deleteRecordInDB("SQLITE_SEQUENCE", "NAME = ?", new String[]{MEMORIZATION_TABLE_NAME});
            dbAdapter.deleteRecordInDB("SQLITE_SEQUENCE", "NAME = ?", new String[]{LESSONS_TABLE_NAME});
            dbAdapter.deleteRecordInDB("SQLITE_SEQUENCE", "NAME = ?", new String[]{REMOVED_MEMORIZATION_TABLE_NAME});
            dbAdapter.deleteRecordInDB("SQLITE_SEQUENCE", "NAME = ?", new String[]{AYAH_MEMO_TABLE_NAME});
            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
    }

    /**
     * Inserts a new session from the object, but takes quranType and quranDesign from the user's
     * preferences and sets syncState 0 and startTime to now. endTime stays unset until
     * updateMemorizationStatus completes the session. Returns the id from insertRecordsInDB, which
     * updateMemorizationStatus later needs.
     */
    public static long saveMemorizationRecord(Context context, MemorizationBO memorizationBO) throws Exception {
        // A new local session is something to upload.
        QAConstants.IS_SYNC_REQUIRED = true;
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();

        int Quran_Design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        int Quran_Type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();

        // Stored in seconds to match the unixepoch modifier the statistics queries apply.
        long currentTimeInSecs = System.currentTimeMillis() / 1000;
        long cId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("completed", memorizationBO.getCompleted());
            values.put("surah", memorizationBO.getSurah());
            values.put("startAayah", memorizationBO.getStartAayah());
            values.put("endAayah", memorizationBO.getEndAayah());
            values.put("hasnatPoints", memorizationBO.getHasnatPoints());
            values.put("startIndex", memorizationBO.getStartIndex());
            values.put("endIndex", memorizationBO.getEndIndex());
            values.put("startPageNum", memorizationBO.getStartPageNum());
            values.put("endPageNum", memorizationBO.getEndPageNum());
            values.put("quranType", Quran_Type);
            values.put("startTextId", memorizationBO.getStartTextId());
            values.put("endTextId", memorizationBO.getEndTextId());
            values.put("readingmode ", memorizationBO.getReadingMode());
            values.put("quranDesign  ", Quran_Design);
            values.put("syncState  ", 0);
            values.put("startTime  ", currentTimeInSecs);

            cId = dbAdapter.insertRecordsInDB(MEMORIZATION_TABLE_NAME, null, values);

        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return cId;
    }

    /**
     * Inserts many sessions in one transaction. Server records keep their id and get syncState 1;
     * local ones get a new id and syncState 0. Script and design labels are converted back to
     * stored integers.
     */
    public static long saveMemorizationListInDb(Context context, List<MemorizationBO> memorizationBOList, boolean isServerRecord) throws Exception {
        QAConstants.IS_SYNC_REQUIRED = true;
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        long cId = -1;
        try {
            dbAdapter.beginTransaction();

            for (int i = 0; i < memorizationBOList.size(); i++) {
                MemorizationBO memorizationBO = memorizationBOList.get(i);
                ContentValues values = new ContentValues();
                if (isServerRecord) {
                    values.put("id", memorizationBO.getId());
                }
                values.put("completed", memorizationBO.getCompleted());
                values.put("surah", memorizationBO.getSurah());
                values.put("startAayah", memorizationBO.getStartAayah());
                values.put("endAayah", memorizationBO.getEndAayah());
                values.put("hasnatPoints", memorizationBO.getHasnatPoints());
                values.put("startIndex", memorizationBO.getStartIndex());
                values.put("endIndex", memorizationBO.getEndIndex());
                values.put("startPageNum", memorizationBO.getStartPageNum());
                values.put("endPageNum", memorizationBO.getEndPageNum());
                values.put("quranType", QuranTypeSelectionDialog.getTypeFromString(memorizationBO.getQuranScript()));
                values.put("startTextId", memorizationBO.getStartTextId());
                values.put("endTextId", memorizationBO.getEndTextId());
                values.put("readingmode ", memorizationBO.getReadingMode());
                values.put("quranDesign  ", QuranDesignSelectionDialog.getTypeFromString(memorizationBO.getQuranDesign()));
                if (isServerRecord) {
                    values.put("syncState  ", 1);
                } else {
                    values.put("syncState  ", 0);
                }
                values.put("startTime  ", memorizationBO.getStartTime());
                values.put("endTime  ", memorizationBO.getEndTime());

                dbAdapter.insertRecordsInDB(MEMORIZATION_TABLE_NAME, null, values);

                int startAayah = memorizationBO.getStartAayah();
                int endtAyah = memorizationBO.getEndAayah();
                int surah = memorizationBO.getSurah();
                long endTime = memorizationBO.getEndTime();
                // Completed sessions also write one ayah row per ayah, stamped with the session's
                // endTime, so ayahs 5 to 8 write four rows. Unfinished sessions write none and do
                // not count in the statistics.
                if (memorizationBO.getCompleted() == 1) {
                    for (int ayah = startAayah; ayah <= endtAyah; ayah++) {
                        ContentValues valuesAya = new ContentValues();
                        valuesAya.put("surah", surah);
                        valuesAya.put("ayah", ayah);
                        valuesAya.put("memorized_at", endTime);
                        dbAdapter.insertRecordsInDB(AYAH_MEMO_TABLE_NAME, null, valuesAya);
                    }
                }
            }

            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return cId;
    }

    /**
     * Completes a session: sets completed to 1, syncState to 0 so it is uploaded again, and
     * endTime to now. It then writes one ayah row per ayah of its range with that same time. The
     * returned flag reflects only the session update.
     */
    public static boolean updateMemorizationStatus(Context context, MemorizationBO memorizationBO) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();

        boolean isUpdated = false;
        long cId = memorizationBO.getId();
        ContentValues values = new ContentValues();
        values.put("completed", 1);
        values.put("syncState", 0);
        long currentTimeInSecs = System.currentTimeMillis() / 1000;
        values.put("endTime", currentTimeInSecs);

        try {
            isUpdated = dbAdapter.updateRecordsInDB(MEMORIZATION_TABLE_NAME, values, "id =  ?", new String[]{cId + ""});
            int startAayah = memorizationBO.getStartAayah();
            int endtAyah = memorizationBO.getEndAayah();
            int surah = memorizationBO.getSurah();
            long endTime = currentTimeInSecs;
            // The session update above runs before the transaction starts; only the ayah inserts
            // are grouped.
            dbAdapter.beginTransaction();

            // Ayahs 1 to 3 give three rows; a start above the end writes none.
            for (int ayah = startAayah; ayah <= endtAyah; ayah++) {
                ContentValues valuesAya = new ContentValues();
                valuesAya.put("surah", surah);
                valuesAya.put("ayah", ayah);
                valuesAya.put("memorized_at", endTime);
                dbAdapter.insertRecordsInDB(AYAH_MEMO_TABLE_NAME, null, valuesAya);
            }

            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return isUpdated;
    }

    /**
     * Marks each listed session as held by the server by setting syncState 1 inside one
     * transaction. The returned flag comes from the last update only, so it is false for a null or
     * empty list.
     */
    public static boolean updateMemorizationSynStatus(Context context, ArrayList<MemorizationBO> memorizationBO) {
        boolean isUpdated = false;
        if (memorizationBO != null) {
            DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
            dbAdapter.openDataBase();
            try {
                dbAdapter.beginTransaction();
                for (int i = 0; i < memorizationBO.size(); i++) {
                    long cId = memorizationBO.get(i).getId();
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    isUpdated = dbAdapter.updateRecordsInDB(MEMORIZATION_TABLE_NAME, values, "id =  ?", new String[]{cId + ""});
                }
                dbAdapter.setTransactionSuccessful();
                dbAdapter.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != dbAdapter)
                    dbAdapter.close();
            }
        }

        return isUpdated;
    }

    /**
     * Inserts guided lessons in one transaction, tagging each with the current preference type and
     * design. Server lessons keep their id and createdAt and get syncState 1; local ones get
     * createdAt set to now in seconds and syncState 0.
     */
    public static long saveGuidedLessonsListInDb(Context context, List<UserLesson> userLessonList, boolean isServerRecord) throws Exception {
        QAConstants.IS_SYNC_REQUIRED = true;
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        long cId = -1;
        int Quran_Design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        int Quran_Type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        try {
            dbAdapter.beginTransaction();
            for (int i = 0; i < userLessonList.size(); i++) {
                UserLesson userLesson = userLessonList.get(i);
                ContentValues values = new ContentValues();
                values.put("surah", userLesson.getSurah());
                values.put("startAayah", userLesson.getStartAayah());
                values.put("endAayah", userLesson.getEndAayah());
                values.put("startIndex", userLesson.getStartIndex());
                values.put("endIndex", userLesson.getEndIndex());
                values.put("startPageNum", userLesson.getStartPageNum());
                values.put("endPageNum", userLesson.getEndPageNum());
                values.put("startTextId", userLesson.getStartTextId());
                values.put("endTextId", userLesson.getEndTextId());
                values.put("hasnatPoints", userLesson.getHasnatPoints());
                values.put("completed", userLesson.getCompleted());
                if (isServerRecord) {
                    values.put("id", userLesson.getId());
                    values.put("createdAt", userLesson.getCreatedAt());
                    values.put("syncState", 1);
                } else {
                    values.put("createdAt", System.currentTimeMillis() / 1000);
                    values.put("syncState", 0);
                }
                values.put("quranType", Quran_Type);
                values.put("quranDesign", "" + Quran_Design);
                dbAdapter.insertRecordsInDB(LESSONS_TABLE_NAME, null, values);
            }

            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return cId;
    }

    /**
     * Replaces the lesson table's content with the server's list: existing rows are deleted first,
     * then each lesson is inserted with its server id, syncState 1 and createdAt set to now. Type
     * and design come from each lesson rather than from preferences.
     */
    public static long updateGuidedLessonsListInDb(Context context, List<UserLesson> userLessonList) throws Exception {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        long cId = -1;

        try {
            dbAdapter.deleteRecordInDB(LESSONS_TABLE_NAME, "", new String[]{});
            dbAdapter.beginTransaction();
            for (int i = 0; i < userLessonList.size(); i++) {
                UserLesson userLesson = userLessonList.get(i);
                ContentValues values = new ContentValues();
                values.put("id", userLesson.getId());
                values.put("surah", userLesson.getSurah());
                values.put("startAayah", userLesson.getStartAayah());
                values.put("endAayah", userLesson.getEndAayah());
                values.put("startIndex", userLesson.getStartIndex());
                values.put("endIndex", userLesson.getEndIndex());
                values.put("startPageNum", userLesson.getStartPageNum());
                values.put("endPageNum", userLesson.getEndPageNum());
                values.put("hasnatPoints", userLesson.getHasnatPoints());
                values.put("completed", userLesson.getCompleted());
                values.put("createdAt", System.currentTimeMillis() / 1000);
                values.put("syncState", 1);
                values.put("quranType", QuranTypeSelectionDialog.getTypeFromString(userLesson.getQuranScript()));
                values.put("quranDesign", QuranDesignSelectionDialog.getTypeFromString(userLesson.getQuranDesign()));
                values.put("startTextId", userLesson.getStartTextId());
                values.put("endTextId", userLesson.getEndTextId());
                dbAdapter.insertRecordsInDB(LESSONS_TABLE_NAME, null, values);
            }
            dbAdapter.setTransactionSuccessful();
            dbAdapter.endTransaction();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return cId;
    }

    /**
     * Turns a guided lesson into a memorization record in the given Quran script. The record is
     * saved before the lesson is marked completed: if saving throws, the lesson stays incomplete
     * and is converted again later; if only the marking throws, the saved record keeps a second
     * one from being added.
     */
    public static void mapNextLessonToMemorization(Context context, UserLesson lesson, int type) {
        MemorizationBO memorizationBO = new MemorizationBO();
        memorizationBO.setStartAayah(lesson.getStartAayah());
        memorizationBO.setStartIndex(lesson.getStartIndex());
        memorizationBO.setStartTextId(lesson.getStartTextId());
        memorizationBO.setSurah(lesson.getSurah());
        // The script label comes from the type argument, not from the lesson.
        memorizationBO.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(type));
        memorizationBO.setHasnatPoints(lesson.getHasnatPoints());
        memorizationBO.setEndAayah(lesson.getEndAayah());
        memorizationBO.setEndIndex(lesson.getEndIndex());
        memorizationBO.setEndPageNum(lesson.getEndPageNum());
        memorizationBO.setStartPageNum(lesson.getStartPageNum());
        memorizationBO.setEndTextId(lesson.getEndTextId());
        try {
            saveMemorizationRecord(context, memorizationBO);
            markLessonAsCompleted(context, lesson.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retires a lesson. One the server already has (syncState 1) is kept but flagged completed and
     * removed with syncState -1, so getUnSyncedLessons reports it as a removal; any other lesson
     * is deleted outright. Returns whether a row changed.
     */
    public static boolean markLessonAsCompleted(Context context, long cId) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();

        boolean isUpdated = false;
        String query = "SELECT syncState FROM " + LESSONS_TABLE_NAME + " WHERE id" + " = " + cId;
        Cursor c = dbAdapter.selectRecordsFromDB(query, new String[0]);
        // A lesson that does not exist counts as done
        if (c.getCount() == 0) {
            c.close();
            dbAdapter.close();
            return true;
        }
        c.moveToFirst();
        int syncState = c.getInt(0);
        c.close();

        if (syncState == 1) {
            ContentValues values = new ContentValues();
            values.put("completed", 1);
            values.put("removed", 1);
            // -1 marks a pending removal; getUnSyncedLessons and guidedLessonSyncRequired both
            // select it.
            values.put("syncState", -1);
            try {
                isUpdated = dbAdapter.updateRecordsInDB(LESSONS_TABLE_NAME, values, "id =  ?", new String[]{cId + ""});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != dbAdapter)
                    dbAdapter.close();
            }
        } else {
            // An unsynced lesson has no server copy, so deleting it leaves nothing to report.
            int recordsUpdated = dbAdapter.deleteRecordInDB(LESSONS_TABLE_NAME, "id = ?", new String[]{String.valueOf(cId)});
            dbAdapter.close();
            if (recordsUpdated > 0) {
                isUpdated = true;
            } else {
                isUpdated = false;
            }
        }
        return isUpdated;
    }

    /**
     * Applies the single-lesson version to each id in turn and continues past failures. Returns
     * true only if every call succeeded, and true for an empty list.
     */
    public static boolean markLessonAsCompleted(Context context, List<UserLesson> uLessonList) {
        boolean isUpdated = true;
        for (int i = 0; i < uLessonList.size(); i++) {
            if (!markLessonAsCompleted(context, uLessonList.get(i).getId())) {
                isUpdated = false;
            }
        }
        return isUpdated;
    }

    /**
     * Drops a surah's lessons. If any unsynced lessons exist for it, only those are deleted and
     * synced ones stay as they are. Otherwise synced lessons are flagged removed with syncState
     * -1, and the sync flag is raised so the removal is uploaded.
     */
    public static boolean removeGuidedLessons(Context context, int surah) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        boolean isUpdated = false;

        try {
            Cursor c = dbAdapter.selectRecordsFromDB("SELECT * FROM " + LESSONS_TABLE_NAME + " WHERE syncState = ? and surah=?", new String[]{"0",Integer.toString(surah)});
            c.moveToFirst();
            if(c.getCount() > 0) {
                isUpdated = dbAdapter.deleteRecordInDB(LESSONS_TABLE_NAME, "syncState = ? and surah = ?", new String[]{"0",Integer.toString(surah)}) > 0;
            } else {
                ContentValues values = new ContentValues();
                values.put("removed", 1);
                values.put("syncState", -1);
                isUpdated = dbAdapter.updateRecordsInDB(LESSONS_TABLE_NAME, values, "syncState =  ? and surah = ?", new String[]{"1", Integer.toString(surah)});
                QAConstants.IS_SYNC_REQUIRED = true;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return isUpdated;
    }

    /**
     * Returns an array of two lists from rows with syncState 0 or -1: index 0 holds active
     * lessons, and index 1 holds those that are completed or removed. Columns are read by
     * position: 10 is removed, 11 createdAt, 13 and 14 type and design, 15 and 16 text ids;
     * position 12 is not read.
     */
    public static Object[] getUnSyncedLessons(Context context) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        ArrayList<UserLesson> userLessons = new ArrayList<UserLesson>();
        ArrayList<UserLesson> removedLessons = new ArrayList<UserLesson>();
        Cursor c = null;

        try {
            String query = "SELECT * FROM " + LESSONS_TABLE_NAME + " WHERE syncState IN (0,-1)";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            while (c.moveToNext()) {
                UserLesson userLesson = new UserLesson();
                userLesson.setId(c.getInt(0));
                userLesson.setCompleted(c.getInt(1));
                userLesson.setSurah(c.getInt(2));
                userLesson.setStartAayah(c.getInt(3));
                userLesson.setEndAayah(c.getInt(4));
                userLesson.setStartIndex(c.getInt(5));
                userLesson.setEndIndex(c.getInt(6));
                userLesson.setStartPageNum(c.getInt(7));
                userLesson.setEndPageNum(c.getInt(8));
                userLesson.setHasnatPoints(c.getInt(9));
                int removed = c.getInt(10);
                userLesson.setCreatedAt(c.getInt(11));
                userLesson.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(c.getInt(13)));
                userLesson.setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(c.getInt(14)));
                userLesson.setStartTextId(c.getInt(15));
                userLesson.setEndTextId(c.getInt(16));
                // A lesson goes into the second list if either its completed or its removed value
                // is 1.
                if(userLesson.getCompleted() == 1 || removed == 1) {
                    removedLessons.add(userLesson);
                } else {
                    userLessons.add(userLesson);
                }
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return new Object[]{userLessons,removedLessons};
    }

    /**
     * Returns the oldest (lowest id) lesson for the surah that is neither completed nor removed
     * and matches the current type and design, or null when there is none.
     */
    public static UserLesson getInCompletedLesson(Context context, int surah) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        UserLesson userLesson = null;
        int Quran_Design = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        int Quran_Type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        Cursor c = null;

        try {
            String query = "SELECT * FROM " + LESSONS_TABLE_NAME + " WHERE completed = ? AND quranDesign = ? AND quranType = ? AND removed != ? AND surah = ? ORDER BY id ASC LIMIT 1";
            c = dbAdapter.selectRecordsFromDB(query, new String[]{"0", Integer.toString(Quran_Design), Integer.toString(Quran_Type), "1", Integer.toString(surah)});
            c.moveToFirst();
            if (c.getCount() > 0) {
                userLesson = new UserLesson();
                userLesson.setId(c.getInt(0));
                userLesson.setCompleted(c.getInt(1));
                userLesson.setSurah(c.getInt(2));
                userLesson.setStartAayah(c.getInt(3));
                userLesson.setEndAayah(c.getInt(4));
                userLesson.setStartIndex(c.getInt(5));
                userLesson.setEndIndex(c.getInt(6));
                userLesson.setStartPageNum(c.getInt(7));
                userLesson.setEndPageNum(c.getInt(8));
                userLesson.setHasnatPoints(c.getInt(9));
                userLesson.setCreatedAt(c.getInt(11));
                userLesson.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(c.getInt(13)));
                userLesson.setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(c.getInt(14)));
                userLesson.setStartTextId(c.getInt(15));
                userLesson.setEndTextId(c.getInt(16));
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }

        return userLesson;
    }

    /**
     * For each surah 1 to 114 with no unfinished session in the current type, converts the oldest
     * incomplete lesson into a session. The lesson query has no surah filter, so the lesson taken
     * may belong to any surah. Each conversion retires it, letting the next pass pick the next
     * lesson, so one call can convert up to 114 lessons.
     */
    public static void moveLessonToMemorize(Context context) throws Exception  {
        DBAdapter dbAdapter = null;
        int Quran_Type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        Cursor c = null;

        try {
            for(int i=1; i< 115; i++) {
                MemorizationBO memorizationBO = QADataSource.getUnCompletedMemorizationRecord(context,Quran_Type,i);
                if(memorizationBO != null) {
                    continue;
                }
                dbAdapter = DBAdapter.getDBAdapterInstance(context);
                dbAdapter.openDataBase();
                String query = "SELECT * FROM " + LESSONS_TABLE_NAME + " WHERE completed = 0 ORDER BY id ASC LIMIT 1";
                // Closes the cursor from the previous pass before it is replaced.
                if (null != c)
                    c.close();
                c = dbAdapter.selectRecordsFromDB(query, new String[0]);
                c.moveToFirst();
                if (c.getCount() > 0) {
                    MemorizationBO lesson = new MemorizationBO();
                    lesson.setId(c.getInt(0));
                    lesson.setCompleted(c.getInt(1));
                    lesson.setSurah(c.getInt(2));
                    lesson.setStartAayah(c.getInt(3));
                    lesson.setEndAayah(c.getInt(4));
                    lesson.setStartIndex(c.getInt(5));
                    lesson.setEndIndex(c.getInt(6));
                    lesson.setStartPageNum(c.getInt(7));
                    lesson.setEndPageNum(c.getInt(8));
                    lesson.setHasnatPoints(c.getInt(9));
                    lesson.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(c.getInt(13)));
                    lesson.setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(c.getInt(14)));
                    lesson.setStartTextId(c.getInt(15));
                    lesson.setEndTextId(c.getInt(16));

                    // Retiring the lesson keeps the next pass from selecting it again;
                    // saveMemorizationRecord then stores the session with type and design from
                    // preferences.
                    QADataSource.markLessonAsCompleted(context, lesson.getId());
                    QADataSource.saveMemorizationRecord(context,lesson);
                }
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow

        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
    }

    /**
     * Raises the sync flag when any lesson has syncState 0 or -1; it never clears the flag.
     */
    public static void guidedLessonSyncRequired(Context context) throws Exception  {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        Cursor c = null;

        try {
            String query = "SELECT * FROM " + LESSONS_TABLE_NAME + " WHERE syncState IN (0,-1)";
            c = dbAdapter.selectRecordsFromDB(query, new String[0]);
            c.moveToFirst();
            if(c.getCount() > 0) {
                QAConstants.IS_SYNC_REQUIRED = true;
            }
        } catch (SQLiteException e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } catch (Exception e1) {
            throw new Exception(e1.getMessage()); // rethrow
        } finally {
            if (null != c)
                c.close();
            if (null != dbAdapter)
                dbAdapter.close();
        }
    }

    /**
     * Computes the zero-based position of an ayah among (page, surah, ayah) groups for the whole
     * text: it counts groups up to and including the surah, subtracts 1, then subtracts how many
     * of the surah's ayahs follow the target. If surahs up to N give 20 groups and surah N's
     * highest ayah is 8, ayah 3 gets 20 - 1 - (8 - 3) = 14. An ayah split over two pages forms two
     * groups. Returns 0 on error.
     */
    public static int fetchAyahIndexForLineByLineStyle(Context context, int surahNum, int ayahNum) {
        //Init
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int index = 0;
        try {
            String query = "SELECT COUNT(Aayah) - 1 - ((SELECT MAX(Aayah) FROM Verses_Quran WHERE Surah = ? ) - ?) as ind FROM (Select * from Verses_Quran WHERE surah <= ? group by PageNum, Surah, Aayah)";
            Cursor c = dbAdapter.selectRecordsFromDB(query, new String[]{String.valueOf(surahNum), String.valueOf(ayahNum),String.valueOf(surahNum)});
            c.moveToFirst();
            if (c.getCount() > 0) {
                index = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return index;
    }


    /**
     * Returns the PageNum of the first row SQLite yields for the surah in the current type's table
     * (the query has no ORDER BY), or 0 when there is none or on error.
     */
    public static int getSurahPageNum(Context context, int surahNum) {
        //Init
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        int pageNum = 0;
        try {
            String TABLE_NAME = DBConstants.getTableNameBySellectedType(context);
            String query = "Select PageNum from "+TABLE_NAME+" where surah = ? LIMIT 1";
            Cursor c = dbAdapter.selectRecordsFromDB(query, new String[]{""+surahNum});
            c.moveToFirst();
            if (c.getCount() > 0) {
                pageNum = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return pageNum;
    }

    /**
     * Records a finished audio download by setting FilePath and Downloaded to 1 on Audio_Quran
     * rows whose Url matches uri under LIKE, where % and _ in uri act as wildcards. The maps
     * cached by getAudioList are not updated here.
     */
    public static boolean updateTableData(Context context, String mPath,String uri) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        boolean isUpdated = false;

        ContentValues values = new ContentValues();
        values.put("FilePath", mPath);
        values.put("Downloaded", 1);
        try {
            isUpdated = dbAdapter.updateRecordsInDB(AUDIO_QURAN_TABLE_NAME, values, "Url Like ?", new String[]{uri+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbAdapter)
                dbAdapter.close();
        }
        return isUpdated;
    }

    public static Cursor getTableInfo(Context context, String tableName) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        dbAdapter.openDataBase();
        return dbAdapter.selectRecordsFromDB("PRAGMA table_info(" + tableName + ")", new String[0]);
    }
}
