/*
 * Full-text search over book pages. Pressing Enter in the box runs a LIKE query over contents.
 * Each match becomes a row whose title is a short snippet around the first hit. Tapping a row
 * opens TextViewer at that page and book, as BookList does for its pages. It uses the same layout
 * and ListAdapter as BookList, and the icon beside the box hides while text is typed.
 */
package telrelor.ir.librarylite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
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

public class Search extends ActionBarActivity {
    DBAdapter db;
    EditText ed;
    ListView listSub;
    ArrayAdapter<ListModel> adapter;
    List<ListModel> lists;
    String selectedSub;
    Drawable[] drawables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_subjects);
        db = new DBAdapter(this);
        db.open();
        lists = new ArrayList<>();
        adapter = new ListAdapter(Search.this, lists);
        listSub = (ListView) findViewById(R.id.listsub);
        listSub.setTextFilterEnabled(true);
        ed = (EditText) findViewById(R.id.editText);
        drawables = ed.getCompoundDrawables();
        ed.setHint(R.string.search_text);
        listSub.setFocusableInTouchMode(true);
        setTitle(R.string.search);
        ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down runs the search with the box's text and consumes the key.
                // Other keys reach the box as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    EditText edS = (EditText) v;
                    updateList(edS.getText().toString());
                    return true;
                }
                return false;
            }
        });
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

                if ((s == null) || (s.toString().isEmpty())) {
                    ed.setCompoundDrawables(null, null, drawables[2], null);
                }
            }
        });

        listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListModel lastSelectedModel = lists.get(position);
                // Every result is a page, so it opens directly with no type check.
                openText(lastSelectedModel.getPage(), lastSelectedModel.getBook_id());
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
        super.onBackPressed();
    }

    public void updateList(String searchText) {
        // Searches the stored text as is, markup included, with single quotes doubled as in
        // BookList. The constant 5 fills the type column, so ListAdapter shows the page icon and
        // parseInt succeeds.
        Cursor cursor = db.rawQuery(
                "select text,id,book_id,5,page from contents where  text like '%" + String.valueOf(searchText).replace("'", "''")
                        + "%' ;", null);
        // Only a query that returns rows replaces the list. With no rows, the earlier results stay
        // shown.
        if (cursor.getCount() > 0) {
            lists.clear();
            while (cursor.moveToNext()) {
                ListModel model = new ListModel();
                String text = cursor.getString(0);
                // Strips HTML so the snippet shows plain text. All the positions below refer to
                // this stripped text.
                text = Html.fromHtml(text).toString();
                // Cut a snippet around the first match, bounded by spaces
                int posstart = text.indexOf(searchText) - 25;
                // min is the snippet's start: the last space at or before 25 characters ahead of
                // the match. It stays 0 when the match starts within the first 25 characters or no
                // space comes before that point.
                int max = 0, min = 0;
                if (posstart > 0) {
                    min = text.lastIndexOf(" ", posstart);
                    if (min < 0)
                        min = 0;
                }
                // max lies 25 characters past the end of the match.
                max = text.indexOf(searchText) + searchText.length() + 25;
                // The snippet ends at the first space at or after max. When there is none, indexOf
                // gives -1, which is below min, so the end becomes max, cut down to the text
                // length. Example: a 4-character match at 100 in 200 characters starts at the
                // space at or before 75 and ends at the first space at or after 129.
                posstart = text.indexOf(" ", max);
                if (posstart < min)
                    posstart = max;
                if (posstart > text.length())
                    posstart = text.length();
                text = text.substring(min, posstart);
                model.setTitle(text);
                model.setId(cursor.getString(1));
                model.setBook_id(cursor.getString(2));
                model.setType(cursor.getString(3));
                model.setPage(cursor.getString(4));
                lists.add(model);
            }
        }
        cursor.close();
        // Setting the adapter again redraws the list from lists.
        listSub.setAdapter(adapter);

    }

    /**
     * Uses the same extras and keys as BookList.openText.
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
