package qa.zalmetia.com.zalmetia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * This class is used to interact with Database schema file
 */
public class DBAdapter extends SQLiteOpenHelper {

    private SQLiteDatabase myDataBase;
    private static DBAdapter mDBConnection;

    private static String DB_PATH = "font/";

    private static final String DB_NAME = "Quran_Combine.otf";
    private Context myContext;

    private static int openRequests = 0;

    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        if (mDBConnection == null) {
            mDBConnection = new DBAdapter(context);
        }
        return mDBConnection;
    }

    /**
     * Sets up the helper and points DB_PATH to the app's databases folder
     *
     * @param context
     */
    private DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
        myContext = context;
        System.out.println("IN QURAN DB ADAPTER");

        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with data from asset folder.
     */
    public void createDataBase() throws IOException, FileNotFoundException, Exception {
        boolean dbExist = checkDataBase();
        System.out.println("HAMMAD dbExist 0 " + dbExist);
        QAPrefrencesManager sp = new QAPrefrencesManager(myContext);
        if (dbExist) {
            Log.e("DB ", "do nothing - database already exist...........");
            System.out.println("HAMMAD dbExist 1");

            /****** update USER Lesson table ***************/
            updateUserLessonsTable();
            System.out.println("HAMMAD dbExist 2");

            /**
             * When replace font file, change table
             * name
             */
            changeVersesQuranTableName();
            System.out.println("HAMMAD dbExist 3");
            /**
             * Import URDU 13 files table
             */
            importUrud13Quran();

            System.out.println("HAMMAD dbExist 4");

        } else {
            System.out.println("HAMMAD dbExist 5");
            Log.e("DB ", "do nothing -  adatabase Not exist...........");
            // By calling this method and empty database will be created into
            // the default system path of your application so we are gonna be
            // able to overwrite that database with our database.
            this.getReadableDatabase().close();

            copyDataBase();
            // The shipped database holds 'Verses_Quran-1', as an installed one does before the rename.
            changeVersesQuranTableName();
            System.out.println("HAMMAD dbExist 6");

            sp.setCreateDB();

            System.out.println("HAMMAD dbExist 7");

        }
    }

    /**
     * Renames the 'Verses_Quran-1' table to Verses_Quran if Verses_Quran doesn't exist
     */
    public void changeVersesQuranTableName() {

        String tablename = "Verses_Quran";

        SQLiteDatabase db = null;

        boolean exists = isTableExists(tablename);
        if (!exists) {
            System.out.println("wow ! EXISTS");

            try {
                db = SQLiteDatabase
                        .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
                db.execSQL("ALTER TABLE 'Verses_Quran-1' RENAME TO Verses_Quran");
            } catch (Exception e) {
                System.out.println("wow EXCEPTION");
                Log.e("wow", e.toString());
            } finally {
                if (db != null)
                    db.close();

            }

        }

    }

    /**
     * If the table doesn't exist, runs the SQL script from the app's own files
     * line by line to create and fill it
     *
     * @param tablename
     * @param scriptname
     * @param foldername
     */
    public void importQuran(String tablename, String scriptname, String foldername) {

        SQLiteDatabase db = null;
        Cursor c = QADataSource.getTableInfo(myContext, tablename);

        try {
            Log.d("NEW TABLE", "TRYING");
            /**
             * Open the DB to write
             */
            db = SQLiteDatabase
                    .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            if (!c.moveToFirst()) {
                Log.d("NEW TABLE", "Adding New table and values");
                int result = 0;
                /**
                 * First read the file
                 */
                File path = new File(
                        myContext.getFilesDir().getAbsolutePath()
                                + File.separator + "QuranCompanion" + "/" + foldername + "/"
                                + scriptname + ".sql");
                InputStream insertsStream = new FileInputStream(path);

                BufferedReader insertReader = new BufferedReader(
                        new InputStreamReader(insertsStream));

                try {
                    db.beginTransaction();
                    while (insertReader.ready()) {
                        String insertStmt = insertReader.readLine();

                        db.execSQL(insertStmt);

                        result++;
                        System.out.println("Madina Result " + result);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    insertReader.close();
                    db.endTransaction();
                }

            } else {
                Log.d("NEW TABLE", "NO NEED, alredy exist");
            }

        } catch (Exception e) {
            Log.e("NEW TABLE", e.toString());
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Import Urdu 13 table
     */
    public void importUrud13Quran() {

        Log.d("URDU 13", "import");

        SQLiteDatabase db = null;
        Cursor c = QADataSource.getTableInfo(myContext, "urdu_13_latest");

        try {
            Log.d("NEW TABLE", "TRYING");
            /**
             * Open the DB to write
             */
            db = SQLiteDatabase
                    .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            if (!c.moveToFirst()) {
                Log.d("NEW TABLE", "Adding New table and values");
                int result = 0;
                /**
                 * First read the file
                 */
                InputStream insertsStream = myContext.getResources().openRawResource(
                        R.raw.urdu_13_latest);

                BufferedReader insertReader = new BufferedReader(
                        new InputStreamReader(insertsStream));

                try {
                    db.beginTransaction();
                    while (insertReader.ready()) {
                        String insertStmt = insertReader.readLine();

                        db.execSQL(insertStmt);

                        result++;
                        System.out.println("HAMMAD Result " + result);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    insertReader.close();
                    db.endTransaction();
                }

            } else {
                Log.d("NEW TABLE", "NO NEED, alredy exist");
            }

        } catch (Exception e) {
            Log.e("NEW TABLE", e.toString());
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * This method is used to create a new table when Existing table is replace
     * by a new one
     */
    public void createUrdu13Table() {
        Log.d("NEW TABLE", "IN");

        SQLiteDatabase db = null;
        Cursor c = QADataSource.getTableInfo(myContext, "Urdu_13_font");

        try {
            Log.d("NEW TABLE", "TRYING");
            /**
             * Open the DB to write
             */
            db = SQLiteDatabase
                    .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            /**
             * Only if the table doesn't exist yet
             */
            if (!c.moveToFirst()) {

                Log.d("NEW TABLE", "Adding New table and values");

                db.execSQL("CREATE TABLE Urdu_13_font (pageNo integer NOT NULL,lineLenght integer,maxLength integer)");
                db.execSQL("INSERT INTO  Urdu_13_font (pageNo,lineLenght,maxLength ) VALUES(435,159,159)");
                db.execSQL("INSERT INTO  Urdu_13_font (pageNo,lineLenght,maxLength ) VALUES(436,140,159)");
                db.execSQL("INSERT INTO  Urdu_13_font (pageNo,lineLenght,maxLength ) VALUES(437,135,159)");
                db.execSQL("INSERT INTO  Urdu_13_font (pageNo,lineLenght,maxLength ) VALUES(435,120,159)");

            } else {
                Log.d("NEW TABLE", "NO NEED, alredy exist");
            }

        } catch (Exception e) {
            Log.e("NEW TABLE", e.toString());
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }

    }

    /**
     * This method is used when font is replace by new urdu files
     *
     * @param tableName
     */
    public void createUrduQuranTable(String tableName) {
        Log.d("NEW TABLE", "IN");

        SQLiteDatabase db = null;
        Cursor c = QADataSource.getTableInfo(myContext, tableName);

        try {
            Log.d("NEW TABLE", "TRYING");
            /**
             * Open the DB to write
             */
            db = SQLiteDatabase
                    .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            /**
             * Only if the table doesn't exist yet
             */
            if (!c.moveToFirst()) {

                Log.d("NEW TABLE", "Adding New table and values");

                db.execSQL("CREATE TABLE " + tableName + " (pageNo integer NOT NULL,lineLenght integer,maxLength integer)");
                db.execSQL("INSERT INTO  " + tableName + " (pageNo,lineLenght,maxLength ) VALUES(435,159,159)");
                db.execSQL("INSERT INTO  " + tableName + " (pageNo,lineLenght,maxLength ) VALUES(436,140,159)");
                db.execSQL("INSERT INTO  " + tableName + " (pageNo,lineLenght,maxLength ) VALUES(437,135,159)");
                db.execSQL("INSERT INTO  " + tableName + " (pageNo,lineLenght,maxLength ) VALUES(435,120,159)");

            } else {
                Log.d("NEW TABLE", "NO NEED, alredy exist");
            }

        } catch (Exception e) {
            Log.e("NEW TABLE", e.toString());
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }

    }

    /**
     * Checks whether a table with the given name exists in the database
     *
     * @param tableName
     * @return true if the table exists
     */
    public boolean isTableExists(String tableName) {

        boolean found = false;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        if (db == null || !db.isOpen()) {
            db = getReadableDatabase();
        }

        if (!db.isReadOnly()) {
            db.close();
            db = getReadableDatabase();
        }

        Cursor cursor = db
                .rawQuery(
                        "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                        new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                found = true;
            } else {
                cursor.close();
            }
        }


        return found;
    }

    /**
     * Update the table when a new column added to it
     */
    public void updateUserLessonsTable() {
        Log.d("DBEDIT", "IN");

        SQLiteDatabase db = null;
        Cursor c = QADataSource.getTableInfo(myContext, "UserLessons");
        try {
            Log.d("DBEDIT", "TRYING");
            /**
             * Open the DB to write
             */
            db = SQLiteDatabase
                    .openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            /**
             * Read the column name of table and if it already exist else add
             * columns
             */
            c.moveToFirst();
            while (c.moveToNext()) {

                String column = c.getString(1);
                if (column.equals("startTextId") || column.equals("endTextId")) {
                    Log.d("DBEDIT", "NO NEED, already exist");
                    return;
                }
            }
            Log.d("DBEDIT", "Adding New columns");
            db.execSQL("ALTER TABLE UserLessons ADD COLUMN 'startTextId' INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE UserLessons ADD COLUMN 'endTextId' INTEGER DEFAULT 0");

        } catch (Exception e) {
            Log.e("DBEDIT", e.toString());
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }

    }

    // ///////////////////////////////////////////////////////////////////////
    // ************************ Private Methods
    // ************************
    // ///////////////////////////////////////////////////////////////////////

    private boolean checkDataBase() {
        System.out.println("HAMMAD dbExist checkDataBase ");
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     */
    public void copyDataBase() throws IOException, FileNotFoundException,
            Exception {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open("font/" + DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        try {
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // Close the streams
            myOutput.close();
            myInput.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;

        openRequests++;

        // Open the database
        if (myDataBase == null || !myDataBase.isOpen())
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        openRequests--;

        if (openRequests == 0) {
            if (myDataBase != null)
                myDataBase.close();
            super.close();
        }
    }

    /**
     * This method selects records from the table specified and returns Cursor
     * object
     *
     * @param TABLE_NAME
     * @param tableColumns
     * @param whereClase
     * @param whereArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return Cursor
     */
    public Cursor selectRecordsFromDB(String TABLE_NAME, String[] tableColumns, String whereClase, String[] whereArgs, String groupBy,
                                      String having, String orderBy) {
        return myDataBase.query(TABLE_NAME, tableColumns, whereClase,
                whereArgs, groupBy, having, orderBy);
    }

    /**
     * This methods inserts records into the table specified
     *
     * @param TABLE_NAME
     * @param initialValues
     * @return the rowId of the inserted row or -1 if failed
     * @throws Exception
     */
    public long insertRecordsInDB(String TABLE_NAME,
                                  String nullColumnHack, ContentValues initialValues)
            throws Exception {

        return myDataBase.insert(TABLE_NAME, nullColumnHack,
                initialValues);

    }

    /**
     * This method replace records in the table specified
     *
     * @param TABLE_NAME
     * @param initialValues
     * @return the rowId of the inserted row
     * @throws SQLException
     */
    public long replace(String TABLE_NAME, String nullColumnHack,
                        ContentValues initialValues) throws Exception {

        return myDataBase.replaceOrThrow(TABLE_NAME, nullColumnHack,
                initialValues);

    }

    /**
     * This methods update the records into the table specified
     *
     * @param tableName
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return true or false, if update operation successfully ended or not
     */
    public boolean updateRecordsInDB(String tableName, ContentValues values,
                                     String whereClause, String[] whereArgs) throws Exception {

        boolean flag = (myDataBase.update(tableName, values, whereClause,
                whereArgs) > 0);
        return flag;
    }

    /**
     * This methods lets us delete records from table specified
     *
     * @param TABLE_NAME
     * @param whereArgs
     */
    public int deleteRecordInDB(String TABLE_NAME, String whereClause,
                                String[] whereArgs) {
        return myDataBase.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * This Function allows user to execute SQL Queries
     *
     * @param query
     */

    public Cursor selectRecordsFromDB(String query, String[] selectionArgs) {
        return myDataBase.rawQuery(query, selectionArgs);
    }

    /**
     * function to get Total rows in the database
     *
     * @param sql
     * @return
     */
    public long getRowCount(String sql) {
        SQLiteStatement statement = myDataBase.compileStatement(sql);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /**
     * function to execute SQL queries
     *
     * @param query
     * @param selectionArgs
     * @throws SQLException
     */
    public void execSQL(String query, String[] selectionArgs)
            throws SQLException {
        if (selectionArgs == null)
            myDataBase.execSQL(query);
        else
            myDataBase.execSQL(query, selectionArgs);
    }

    /**
     * This function is a transactional method
     */
    public void beginTransaction() {
        myDataBase.beginTransaction();
    }

    /**
     * This function is successful transaction
     *
     * @throws IllegalStateException
     */
    public void setTransactionSuccessful() throws IllegalStateException {
        myDataBase.setTransactionSuccessful();
    }

    /**
     * This function is end transaction
     */
    public void endTransaction() {
        myDataBase.endTransaction();
    }
}
