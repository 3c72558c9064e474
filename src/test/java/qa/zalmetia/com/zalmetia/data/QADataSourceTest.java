/*
 * Exercises the data layer against the database that ships with the app, copied by
 * DBAdapter.createDataBase, with a plain Application so the app's own application class is not
 * used. The first test reads the surah list, a page of the script set in preferences, a
 * translation and the ayah list, then saves and completes a memorization. It then drops a table to
 * show that the next createDataBase restores it and that new script tables can be made. The second
 * test stores two server records and checks that deleting one twice reports it once as removed.
 */
package qa.zalmetia.com.zalmetia.data;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QADataSourceTest {

    @Test
    public void freshInstallCopiesTheShippedDatabaseThatTheReadersAndTheNextStartsUse() throws Exception {
        AppFlow.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        DBAdapter.getDBAdapterInstance(app).createDataBase();
        // Over a megabyte on disk shows the shipped file was copied, not an empty database
        // created.
        assertTrue(app.getDatabasePath("Quran_Combine.otf").length() > 1000000);

        List<SurahBO> surahs = QADataSource.getSurahList(app);
        // The list is indexed from 0, so index 1 is surah 2 and index 113 is surah 114.
        assertEquals(114, surahs.size());
        assertEquals("Al-Baqarah", surahs.get(1).getSurahName());
        assertEquals(286, surahs.get(1).getAyahCount());
        assertEquals(6, surahs.get(113).getAyahCount());

        // the Urdu 13-line script, chosen as QuranTypeDownloaderDialog stores it
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(app);
        // The page reader follows the stored script type, so the type is set and saved before
        // reading.
        prefs.getUserLoginInfoBO().setQuran_type(1);
        prefs.saveLoginPreference();
        int page = QADataSource.getMinPageNumber(app, "2");
        ArrayList<SurahPageBO> pages = QADataSource.getSurahPageTextList(app, "2");
        SurahPageBO surahPage = pages.get(pages.size() - page);
        assertEquals(page, surahPage.getPagenumber());
        // The first page of surah 2 holds only that surah's text, which splits into 11 lines, and
        // 5 ayah number entries.
        assertEquals(1, surahPage.pageTextItemsList.size());
        assertEquals("\u0633\u0648\u0631\u0629 \u0627\u0644\u0628\u0642\u0631\u0629", surahPage.pageTextItemsList.get(0).surahName);
        String[] lines = surahPage.pageTextItemsList.get(0).text.split("\n");
        assertEquals(11, lines.length);
        assertTrue(lines[0].trim().startsWith("\u0627\u0644\u0653\u0645\u0653 \ufd3f\u0661\ufd3e"));
        assertTrue(lines[5].trim().endsWith("\ufd3f\u0663\ufd3e"));
        assertEquals(5, surahPage.ayasNumbersList.size());
        // Kept for the end, where the line-by-line index lookup is checked against it.
        List<SurahBO> ayahs = QADataSource.getSurahTextList(app, "2"); // the ayah-by-ayah list

        // the default translator, chosen as QASettingActivity does
        QAPrefrencesManager.selectedTranslator = "Yusuf Ali";
        // The cached map is cleared so the next call builds it for the translator just set instead
        // of reusing old entries.
        QADataSource.translationMap = null;
        assertTrue(QADataSource.getSurahTranslationText(app, "2", true)
                .get("TRANSLATION_2_ayah_255_Yusuf Ali").startsWith("Allah - there is no deity except Him"));

        // a session over Al-Fatihah, saved and completed as QuranPageFragment does
        MemorizationBO memorization = new MemorizationBO();
        memorization.setSurah(1);
        memorization.setStartAayah(1);
        memorization.setEndAayah(7);
        memorization.setStartPageNum(1);
        memorization.setEndPageNum(1);
        // Points are ten per character of ayahs 1 to 7, so the 1390 expected below means 139
        // characters.
        memorization.setHasnatPoints(QADataSource.getCharacterCount(app, 1, 1, 7) * 10);
        // The id from the insert is stored back on the object so the status update can find that
        // row.
        memorization.setId(QADataSource.saveMemorizationRecord(app, memorization));
        assertEquals(1390, QADataSource.getUnCompletedMemorizationRecord(app, 1, 1).getHasnatPoints());
        QADataSource.updateMemorizationStatus(app, memorization);
        // The entry for surah 1 joins the points and 7, which for this range is both the end ayah
        // and the ayah count.
        assertEquals("1390,7", QADataSource.getSurahsMemorizationPoints(app).get("HASNAT_POINTS_1"));

        // the next start upgrades an install that still lacks the Urdu 13 table
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Quran_Combine.otf").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Dropping the table makes the file look like an older install; createDataBase on the
        // existing file must add the table back with 8 info rows while UserLessons keeps its 17.
        db.execSQL("DROP TABLE urdu_13_latest");
        db.close();
        DBAdapter.getDBAdapterInstance(app).createDataBase();
        assertEquals(17, count(QADataSource.getTableInfo(app, "UserLessons")));
        assertEquals(8, count(QADataSource.getTableInfo(app, "urdu_13_latest")));
        // createUrduQuranTable makes a table with 3 info rows under whatever name it is given.
        DBAdapter.getDBAdapterInstance(app).createUrduQuranTable("Urdu_15_font"); // a new Urdu font's table
        assertEquals(3, count(QADataSource.getTableInfo(app, "Urdu_15_font")));
        // The index returned for surah 2 ayah 255 must point into the ayah list read earlier.
        int index = QADataSource.fetchAyahIndexForLineByLineStyle(app, 2, 255);
        assertEquals(2, ayahs.get(index).getSurah());
        assertEquals(255, ayahs.get(index).getAyaNumber());
    }

    /** Discarding one unfinished record that the server holds reports that record alone as removed. */
    @Test
    public void discardingASyncedRecordReportsOnlyThatRecord() throws Exception {
        AppFlow.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        DBAdapter.getDBAdapterInstance(app).createDataBase();
        List<MemorizationBO> server = new ArrayList<>();
        for (int id : new int[]{41, 42}) {
            MemorizationBO record = new MemorizationBO();
            record.setId(id);
            record.setSurah(1);
            record.setStartAayah(1);
            record.setEndAayah(7);
            record.setQuranScript("urdu-13-script");
            record.setQuranDesign("normal");
            server.add(record);
        }
        QADataSource.saveMemorizationListInDb(app, server, true);
        QADataSource.deleteMemorizationRecord(app, 42);
        // The second delete of the same id must not add a second removed entry.
        QADataSource.deleteMemorizationRecord(app, 42);
        List<MemorizationBO> removed = QADataSource.getRemovedMemorizationRecords(app);
        assertEquals(1, removed.size());
        assertEquals(42, removed.get(0).getId());
    }

    /**
     * Returns the row count and closes the cursor so no cursor stays open between checks.
     */
    private static int count(Cursor cursor) {
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }
}
