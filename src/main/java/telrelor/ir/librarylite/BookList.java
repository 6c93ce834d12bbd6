/*
 * Shows the titles table as a tree, one level at a time, starting from the rows whose parent is 0.
 * Tapping a row of type 5 opens TextViewer at that row's page and book. Tapping a row of any other
 * type shows that row's children in its place. Typing in the box narrows the current level to
 * titles that contain the text. Back goes up one level. Every route goes through updateList, which
 * refills the shared lists object, records the level shown in lastParent and that level's parent
 * in beforParent, and sets the screen title.
 */
package telrelor.ir.librarylite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class BookList extends ActionBarActivity {
    DBAdapter db;
    /**
     * Id of the level now shown. The filter watcher queries this id again, so filtering stays
     * inside the current level rather than going back to the root.
     */
    String lastParent;
    EditText ed;
    ListView listSub;
    ArrayAdapter<ListModel> adapter;
    /**
     * Backing list shared with adapter. updateList clears and refills this same object and then
     * sets the adapter again, so the adapter never needs a new list.
     */
    List<ListModel> lists;
    String selectedSub;
    /**
     * Parent id of the level now shown, as updateList found it. Back press returns to this level.
     */
    String beforParent;
    /**
     * The box's compound drawables as laid out. They are kept so that index 2, the right-hand
     * icon, can be put back whenever the box becomes empty.
     */
    Drawable[] drawables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforParent = "0";
        lastParent = "0";
        setContentView(R.layout.activity_main_subjects);
        db = new DBAdapter(this);
        db.open();
        lists = new ArrayList<>();
        adapter = new ListAdapter(BookList.this, lists);
        listSub = (ListView) findViewById(R.id.listsub);
        listSub.setTextFilterEnabled(true);
        ed = (EditText) findViewById(R.id.editText);
        drawables = ed.getCompoundDrawables();
        // Loads the root level first, which also sets lastParent before any filter can run.
        updateList("0", "");
        ed.setHint(R.string.limit_list);
        listSub.setFocusableInTouchMode(true);
        listSub.requestFocus();
        ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow the Enter key; the list is already filtered while typing
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the right-hand icon while the box holds text and restores it when the box
                // is empty.
                if ((s != null) && (!s.toString().isEmpty())) {
                    ed.setCompoundDrawables(null, null, null, null);
                } else {
                    ed.setCompoundDrawables(null, null, drawables[2], null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the current level by a substring of the title. Single quotes are doubled
                // so the text stays inside the SQL literal: it's becomes '%it''s%'. An empty box
                // gives '%%', which matches every non-null title and so restores the whole level.
                updateList(lastParent, " And title Like '%" + String.valueOf(s).replace("'", "''") + "%'");
                if ((s == null) || (s.toString().isEmpty())) {
                    ed.setCompoundDrawables(null, null, drawables[2], null);
                }
            }
        });
        listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListModel lastSelectedModel = lists.get(position);
                // Type 5 rows are pages and open in TextViewer. Any other type is a branch, and
                // its children replace the list. A type that is not a whole number makes parseInt
                // throw.
                if (Integer.parseInt(lastSelectedModel.getType()) == 5) {
                    openText(lastSelectedModel.getPage(), lastSelectedModel.getBook_id());
                } else {
                    updateList(lastSelectedModel.getId(), "");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Otherwise goes up one level to beforParent, the parent recorded when this level was
        // loaded.
        if (beforParent == "0")
            super.onBackPressed();
        else
            updateList(beforParent, "");
    }

    /**
     * Shows the children of parent_id, with whereQuery appended as extra SQL. Also resets
     * lastParent and beforParent. When no rows match, the list is left empty.
     */
    public void updateList(String parent_id, String whereQuery) {
        beforParent = "0";
        lastParent = parent_id;
        // parent_id and whereQuery are joined into the SQL text exactly as given, so parent_id
        // must be a numeric id. Rows come back sorted by their ordering column.
        Cursor cursor = db.rawQuery(
                "select title,id,book_id,type,page from titles where parent =" + parent_id + " " + whereQuery +
                        " order by ordering " , null);
        // Ends as the type of the last row read. It stays 1 when no row matches.
        int ty = 1;
        lists.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ListModel model = new ListModel();
                model.setTitle(cursor.getString(0));
                model.setId(cursor.getString(1));
                model.setBook_id(cursor.getString(2));
                model.setType(cursor.getString(3));
                model.setPage(cursor.getString(4));
                ty = Integer.parseInt(cursor.getString(3));
                lists.add(model);
            }
        }
        cursor.close();
        // Looks up the shown level's own row to learn its parent. When no row has this id,
        // beforParent keeps the 0 set above.
        Cursor cursorP = db.rawQuery("select parent,type from titles where id =" + parent_id, null);
        if (cursorP.getCount() > 0) {
            cursorP.moveToNext();
            beforParent = cursorP.getString(0);
        }
        cursorP.close();
        // Setting the adapter again redraws the list from the refilled lists.
        listSub.setAdapter(adapter);
        // Picks the screen title from the last row's type. A level of type 5 pages (above 2) shows
        // list_titles. Types 1 and 2, or an empty level, show list_books.
        if (ty > 2)
            setTitle(R.string.list_titles);
        else
            setTitle(R.string.list_books);

    }

    /**
     * Starts TextViewer with page and bookid as string extras. TextViewer reads them back under
     * the same keys.
     */
    public void openText(String page, String bookid) {
        Intent i = new Intent(getApplicationContext(), TextViewer.class);
        i.putExtra("page", page);
        i.putExtra("bookid", bookid);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_subjects, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        return super.onOptionsItemSelected(item);
    }
}
