/*
 * Keeps one static helper, bound to the path of one translation file. getDBAdapterInstance builds
 * that path under the app's files directory and reuses the current helper only when the path
 * matches. Callers must call openDataBase before selectRecordsFromDB, because queries run on the
 * database that call opens. close releases it.
 */
package qa.zalmetia.com.zalmetia.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens a downloaded translation database, <files dir>/QuranTranslation/<name>.db with table
 * VERSES(sura, aya, text), read-only, the way DBAdapter opens the Quran database.
 */
public class TranslationDBAdapter extends SQLiteOpenHelper {

    private static TranslationDBAdapter mDBConnection;

    private final String dbPath;
    private SQLiteDatabase myDataBase;

    // One connection at a time; asking for another file replaces it
    public static synchronized TranslationDBAdapter getDBAdapterInstance(Context context, String dbFileName) {
        // For example, a dbFileName of "en.db" gives <files dir>/QuranTranslation/en.db.
        String path = new File(context.getFilesDir(), "QuranTranslation/" + dbFileName).getAbsolutePath();
        if (mDBConnection == null || !mDBConnection.dbPath.equals(path)) {
            mDBConnection = new TranslationDBAdapter(context, path);
        }
        return mDBConnection;
    }

    private TranslationDBAdapter(Context context, String dbPath) {
        // The helper gets no database name; the file is opened directly by path in openDataBase,
        // so onCreate and onUpgrade do nothing.
        super(context, null, null, 1);
        this.dbPath = dbPath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor selectRecordsFromDB(String query, String[] selectionArgs) {
        // Throws a NullPointerException if openDataBase has not run, since myDataBase is still
        // null then.
        return myDataBase.rawQuery(query, selectionArgs);
    }

    @Override
    public synchronized void close() {
        // The null check lets close run before openDataBase, or more than once.
        if (myDataBase != null) {
            myDataBase.close();
            myDataBase = null;
        }
        super.close();
    }
}
