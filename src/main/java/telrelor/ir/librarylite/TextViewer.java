/*
 * Shows one page of a book from the contents table and moves between pages by horizontal swipe. A
 * drag to the right loads the next row of the same book by id, and a drag to the left loads the
 * previous one. The page and book id come from the starting intent or, after a recreate, from the
 * saved state. The menu changes text size, switches day and night colours, shares the page text
 * and picks one of five bundled fonts. Size and font are stored in the text preferences and
 * applied again in onCreate.
 */
package telrelor.ir.librarylite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TextViewer extends ActionBarActivity {
    DBAdapter db;
    TextView textEdit;
    RelativeLayout rootLayout;
    String bookId;
    String page;
    /**
     * contents row id of the page shown, which swipes step from. It starts at 0 and keeps its last
     * value when a page is not found.
     */
    String lastId;
    /**
     * Private preferences file text, holding the size in pixels under size and the font asset path
     * under font.
     */
    SharedPreferences shp;
    SharedPreferences.Editor shpE;
    /**
     * Not stored anywhere, so each new instance starts in day colours.
     */
    boolean nightMode = false;
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_viewer);
        db = new DBAdapter(this);
        db.open();
        lastId = "0";
        textEdit = (TextView) findViewById(R.id.fullText);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelativeLayout);
        shp = getSharedPreferences("text", MODE_PRIVATE);
        shpE = shp.edit();
        // The font is BYekan until a menu choice stores another path.
        Typeface font = Typeface.createFromAsset(getAssets(), shp.getString("font", "font/BYekan.ttf"));
        textEdit.setTypeface(font);
        // The saved size is in pixels, as zoom saves it, and so is getTextSize.
        textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, shp.getFloat("size", textEdit.getTextSize()));
        // A fresh start takes page and book id from the intent, and a recreate takes them from the
        // saved state. With no extras both stay null, the query compares against null, no row
        // matches, and the page shows empty.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                page = null;
                bookId = null;
            } else {
                page = extras.getString("page");
                bookId = extras.getString("bookid");
            }
        } else {
            page = savedInstanceState.getString("page");
            bookId = savedInstanceState.getString("bookid");
        }
        showText(page, bookId);
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these back in place of the intent extras, so the page shown survives.
        outState.putString("page", page);
        outState.putString("bookid", bookId);
    }

    /**
     * Loads the first contents row for this page and book, shows its text and records its id in
     * lastId. With no match, the text is cleared and lastId is kept. Both values are joined into
     * the SQL, so they must be numeric strings.
     */
    public void showText(String page, String bookId) {
        this.page = page;
        Cursor cursor = db.rawQuery("select text,id from contents where page =" + page + " And book_id = " + bookId, null);
        String mainText = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            mainText = cursor.getString(0);
            lastId = cursor.getString(1);
        }
        cursor.close();
        textEdit.setText(mainText);
    }

    /**
     * Touch positions from the latest ACTION_DOWN and ACTION_UP. Comparing x1 with x2 decides the
     * swipe direction.
     */
    float x1, y1, x2, y2;

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {

        switch (touchevent.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                x1 = touchevent.getX();
                y1 = touchevent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                x2 = touchevent.getX();
                y2 = touchevent.getY();
                // Any rightward drag, however short, moves to the row of this book with the next
                // larger id. At the last page the query is empty and nothing changes.
                if (x1 < x2) {
                    Cursor cursor = db.rawQuery("SELECT  page FROM contents WHERE  id > " + lastId + " And Book_id = " + bookId + " ORDER BY id  LIMIT 1 ", null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        showText(cursor.getString(0), bookId);
                        Toast.makeText(this, R.string.next_page, Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                }
                // A leftward drag moves to the row with the largest id below lastId. Equal x
                // positions, as in a plain tap, move neither way.
                if (x1 > x2) {
                    Cursor cursor = db.rawQuery("SELECT  page FROM contents WHERE  id < " + lastId + " And Book_id = " + bookId + " ORDER BY id DESC LIMIT 1 ", null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        showText(cursor.getString(0), bookId);
                        Toast.makeText(this, R.string.back_page, Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_zoomin) {
            // With no stored size, zooming starts from 32 px, not from the size shown, so the
            // first zoom in gives 33 px. Each step is 1 px and is stored at once with commit.
            float siz = shp.getFloat("size", 32);
            siz += 1;
            textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, siz);
            shpE.putFloat("size", siz);
            shpE.commit();
            return true;
        } else if (id == R.id.action_zoonout) {
            float siz = shp.getFloat("size", 32);
            // Works like zoom in, but subtracts 1 px per tap.
            siz -= 1;
            textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, siz);
            shpE.putFloat("size", siz);
            shpE.commit();
            return true;
        } else if (id == R.id.action_nightMode) {
            // Switches text and root layout between black on white and white on black. It retitles
            // the item to the mode the next tap would switch to.
            if (!nightMode) {
                textEdit.setBackgroundColor(Color.BLACK);
                textEdit.setTextColor(Color.WHITE);
                rootLayout.setBackgroundColor(Color.BLACK);
                item.setTitle(R.string.day_mode);
                nightMode = true;
            } else {
                textEdit.setBackgroundColor(Color.WHITE);
                textEdit.setTextColor(Color.BLACK);
                rootLayout.setBackgroundColor(Color.WHITE);
                item.setTitle(R.string.night_mode);
                nightMode = false;
            }
            return true;
        } else if (id == R.id.action_share) {
            // Offers the page text as plain text, through a chooser, to any app that accepts
            // ACTION_SEND.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, textEdit.getText().toString());

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "iran");
            startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)));
            return true;
        } else if (id == R.id.action_lotus) {
            // Each font item loads its asset, stores the path so the next onCreate uses it, and
            // applies the font at once.
            Typeface font = Typeface.createFromAsset(getAssets(), "font/BLotush.ttf");

            shpE.putString("font", "font/BLotush.ttf");
            shpE.commit();
            textEdit.setTypeface(font);
            return true;
        } else if (id == R.id.action_nazanin) {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/BNazaninh.ttf");
            shpE.putString("font", "font/BNazaninh.ttf");
            shpE.commit();
            textEdit.setTypeface(font);
            return true;
        } else if (id == R.id.action_badr) {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/BBadrh.ttf");
            shpE.putString("font", "font/BBadrh.ttf");
            shpE.commit();
            textEdit.setTypeface(font);
            return true;
        } else if (id == R.id.action_yaght) {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/BYagut.ttf");
            shpE.putString("font", "font/BYagut.ttf");
            shpE.commit();
            textEdit.setTypeface(font);
            return true;
        } else if (id == R.id.action_yekan) {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/BYekan.ttf");
            shpE.putString("font", "font/BYekan.ttf");
            shpE.commit();
            textEdit.setTypeface(font);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
