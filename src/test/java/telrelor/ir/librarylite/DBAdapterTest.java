/*
 * Tests DBAdapter against the database Robolectric creates for the test application. The first
 * open seeds titles and contents while the other three tables stay empty, and a reopen leaves the
 * row counts unchanged. The tests also check getOneRecord and insertQuery return values, that
 * onUpgrade recreates every table empty, and that a ListModel survives a Parcel round trip.
 */
package telrelor.ir.librarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    DBAdapter open() {
        // open() returns the adapter itself, so the call can be chained onto the constructor.
        return new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    int count(DBAdapter db, String table) {
        // With no selection, grouping or order given, the count covers every row of the table.
        return db.getRecordCount(table, "id", null, null, null, null, null);
    }

    @Test
    public void aNewDatabaseGetsTheShippedBooksOnce() {
        DBAdapter db = open();
        assertTrue(db.isOpen());
        assertEquals(10, count(db, "titles"));
        assertEquals(5, count(db, "contents"));
        for (String table : new String[]{"title_type", "book_read", "book_mark"})
            assertEquals(0, count(db, table));
        db.close();
        assertFalse(db.isOpen());

        // Reopening still shows 10 titles, so the seeding does not run a second time for an
        // existing database.
        db = open();
        assertEquals(10, count(db, "titles"));
        // Rows with parent "0" form the root level, and the two found match the two root rows
        // BookList shows.
        Cursor c = db.rawQuery("select title from titles where parent = ? order by ordering", new String[]{"0"});
        assertEquals(2, c.getCount());
    }

    @Test
    public void queriesAnswerAsTheirCommentsSay() {
        DBAdapter db = open();
        assertEquals("Aesop's Fables", db.getOneRecord("titles", "title", "id = ?", new String[]{"3"}, null, null, null));
        // A query matching no row yields an empty string rather than null.
        assertEquals("", db.getOneRecord("titles", "title", "id = ?", new String[]{"99"}, null, null, null));
        // insertQuery reports "ok" on success and the database error text otherwise, as the
        // no_such_table case shows.
        assertEquals("ok", db.insertQuery("INSERT INTO book_mark VALUES (1,1,6,1);"));
        assertEquals(1, count(db, "book_mark"));
        String error = db.insertQuery("INSERT INTO no_such_table VALUES (1);");
        assertTrue(error, error.contains("no such table"));
    }

    @Test
    public void anUpgradeRecreatesTheTablesEmpty() {
        DBAdapter db = open();
        ((SQLiteOpenHelper) db.DBHelper).onUpgrade(db.db, DBAdapter.DATABASE_VERSION, DBAdapter.DATABASE_VERSION + 1);
        assertEquals(0, count(db, "titles"));
        assertEquals("ok", db.insertQuery("INSERT INTO contents VALUES (1,1,1,'text',1);"));
    }

    @Test
    public void aListRowTravelsInAParcel() {
        ListModel model = new ListModel();
        model.setId("7");
        model.setTitle("The Fox and the Crow");
        model.setType("5");
        model.setPage("2");
        model.setBook_id("1");
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The read position must return to the start, or CREATOR would read from past the written
        // data.
        parcel.setDataPosition(0);
        ListModel copy = ListModel.CREATOR.createFromParcel(parcel);
        assertEquals("7", copy.getId());
        assertEquals("The Fox and the Crow", copy.getTitle());
        assertEquals("5", copy.getType());
        assertEquals("2", copy.getPage());
        assertEquals("1", copy.getBook_id());
    }
}
