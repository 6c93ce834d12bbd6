/*
 * Wraps one SQLite database named nos, with five tables created by the nested helper. Callers
 * construct it and call open. open gets a writable database and, when the titles table has no
 * rows, fills it from the books.sql asset. Callers then query through rawQuery or the count and
 * single-value helpers, and call close when done. BookList, Search and TextViewer each open their
 * own instance in onCreate and close it in onDestroy.
 */
package telrelor.ir.librarylite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBAdapter {
    /////////////////////////////////////////////////////////////////////
    //	Constants & Data
    /////////////////////////////////////////////////////////////////////
    // For logging:
    static final String TAG = "DBAdapter";
    static final String DATABASE_NAME = "nos";
    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which drops every
     * table. The next open then finds titles empty and loads the books again.
     */
    static final int DATABASE_VERSION = 2;
    /**
     * The books shipped with the app: an asset of SQL statements, one per line.
     */
    static final String BOOKS_FILE = "books.sql";
    final Context context;
    DatabaseHelper DBHelper;
    /**
     * Stays null until open runs. Every query method uses it, so open must come first.
     */
    SQLiteDatabase db;

    /////////////////////////////////////////////////////////////////////
    //	Public methods:
    /////////////////////////////////////////////////////////////////////
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /////////////////////////////////////////////////////////////////////
    //	Open & Close database:
    /////////////////////////////////////////////////////////////////////
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        // An empty database gets the shipped books.
        if (getRecordCount("titles", "id", null, null, null, null, null) == 0)
            loadBooks();
        return this;
    }

    /**
     * Runs each line of BOOKS_FILE through insertQuery. A failing line is logged and skipped.
     */
    void loadBooks() {
        try {
            // Reads the asset as UTF-8, one line at a time, so each SQL statement must fit on one
            // line. A statement spread over several lines would be run line by line and fail.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(BOOKS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String result = insertQuery(line);
                if (!result.equals("ok"))
                    Log.w(TAG, result);
            }
            reader.close();
        } catch (IOException e) {
            // An unreadable asset leaves the tables filled as far as reading got. The next open
            // retries only if titles is still empty.
            e.printStackTrace();
        }
    }

    public void close() {
        // Closing the helper also closes the database it handed out.
        DBHelper.close();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    /**
     * Counts the rows this query returns under the given filter, grouping and ordering. With every
     * argument null except table and column, it counts the whole table, as open does for titles.
     */
    public int getRecordCount(String table, String column, String where, String[] selection_args, String groupby, String having, String orderby) {
        Cursor c = db.query(table, new String[]{column}, where, selection_args, groupby, having, orderby);
        if (c.isClosed())
            return 0;
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns the first column of the first row, or an empty string when nothing matches.
     */
    public String getOneRecord(String table, String column, String where, String[] selection_args, String groupby, String having, String orderby) {
        Cursor c = db.query(table, new String[]{column}, where, selection_args, groupby, having, orderby);
        String result = "";
        if (c.getCount() > 0) {
            c.moveToNext();
            result = c.getString(0);

        }
        c.close();
        return result;
    }

    public Cursor rawQuery(String select, String[] selection_args) {
        return db.rawQuery(select, selection_args);
    }

    /**
     * Runs a statement that returns no rows. It reports "ok" on success or the SQLException text
     * on failure, instead of throwing.
     */
    public String insertQuery(String query) {
        String result = "ok";
        try {
            db.execSQL(query);
        } catch (SQLException e) {
            result = e.toString();
        }
        return result;
    }


    /**
     * Creates the schema the first time the database file is made and rebuilds it when the version
     * changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // titles holds the tree: parent links, type, ordering, and page and book_id for
                // pages. contents holds the text of each page, keyed by book_id and page.
                db.execSQL("CREATE TABLE titles  (id INTEGER PRIMARY KEY  ,title TEXT  ,parent INTEGER" +
                        "  ,type NUMERIC " +
                        " ,page NUMERIC  , book_id  INTEGER, ordering  INTEGER);");
                db.execSQL("CREATE TABLE contents  (id INTEGER PRIMARY KEY  ,title_id INTEGER  ,page NUMERIC " +
                        " ,text TEXT  ,book_id INTEGER  );");
                db.execSQL("CREATE TABLE title_type  (id INTEGER PRIMARY KEY " +
                        " ,type_title TEXT  );");
                db.execSQL("CREATE TABLE book_read  (id INTEGER PRIMARY KEY " +
                        " ,book_id INTEGER  " +
                        ",title_id INTEGER  " +
                        ",page INTEGER  " +
                        ");");
                db.execSQL("CREATE TABLE book_mark (id INTEGER PRIMARY KEY  ,book_id INTEGER  " +
                        ",title_id INTEGER  ,page INTEGER  );");

            } catch (SQLException e) {
                // A failing CREATE skips the statements after it in this batch.
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops all five tables, losing every row, including book_read and book_mark, and then
            // recreates them empty.
            db.execSQL("DROP TABLE IF EXISTS titles;");
            db.execSQL("DROP TABLE IF EXISTS contents ;");
            db.execSQL("DROP TABLE IF EXISTS title_type;");
            db.execSQL("DROP TABLE IF EXISTS book_read ;");
            db.execSQL("DROP TABLE IF EXISTS book_mark ;");

            onCreate(db);
        }
    }
}
