/*
 * Tests the Search activity: search() types a query and presses Enter, and hit() reads one result
 * row as a ListModel. A hit carries a text snippet as its title, plus the book id and type, and
 * tapping it opens TextViewer at that page. The tests also check that a query with no hits leaves
 * the previous results and that a snippet is cut around a match deep in a page.
 */
package telrelor.ir.librarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    Search activity;
    ListView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Search.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listsub);
    }

    void search(String text) {
        EditText ed = (EditText) activity.findViewById(R.id.editText);
        ed.setText(text);
        // The query is submitted by the Enter key event after the text is set.
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    ListModel hit(int position) {
        return (ListModel) list.getItemAtPosition(position);
    }

    @Test
    public void findsPageTextAndOpensTheHit() {
        search("wise");
        assertEquals(2, list.getCount());
        assertEquals("1", hit(0).getBook_id());
        assertEquals("2", hit(1).getBook_id());
        assertTrue(hit(1).getTitle().contains("wise"));
        // Hits carry type "5", the same type ListAdapter gives the item icon.
        assertEquals("5", hit(0).getType());

        // The second hit is page 1 of book 2, and that page is what TextViewer receives.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewer.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("page"));
        assertEquals("2", started.getStringExtra("bookid"));
    }

    @Test
    public void aSearchWithNoMatchKeepsThePreviousHits() {
        search("Fox");
        assertEquals(2, list.getCount());
        // Nothing matches here, yet both Fox hits stay in the list.
        search("no such words");
        assertEquals(2, list.getCount());
        assertTrue(hit(0).getTitle().contains("Fox"));
    }

    @Test
    public void theSnippetIsCutAroundAMatchDeepInThePage() {
        search("the Ant said");
        String snippet = hit(0).getTitle();
        // The match lies deep in its page, so the snippet holds the words around it and stays
        // under 90 characters instead of holding the whole page.
        assertTrue(snippet, snippet.contains("begged for food, and the Ant said: you sang all"));
        assertTrue(snippet, snippet.length() < 90);
    }
}
