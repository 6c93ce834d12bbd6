/*
 * Robolectric tests drive the BookList activity through its ListView, reading the shown titles
 * with rows() and tapping rows by title with tap(). They check the walk from the root level down
 * to a book's pages and back again, filtering through the EditText, and the TextViewer launch with
 * page and bookid extras. They also check ListAdapter's icon for each type. openCursors() lets the
 * filter test check that the repeated queries behind filtering leave no cursor open.
 */
package telrelor.ir.librarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookListTest {
    BookList activity;
    ListView list;

    @Before
    public void start() {
        // setup() runs the create, start and resume steps, so the list is already filled when each
        // test begins, and every test gets a fresh activity.
        activity = Robolectric.buildActivity(BookList.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listsub);
    }

    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((ListModel) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    /** Cursors that were opened and not closed yet, as their close guards tell. */
    static long openCursors() {
        // Only errors whose message names a Cursor are counted, so other guarded resources left
        // open do not affect the result.
        return ShadowCloseGuard.getErrors().stream().filter(t -> t.getMessage().contains("Cursor")).count();
    }

    void tap(String title) {
        // Callers must pass a title currently shown, since an absent one gives index -1.
        int position = rows().indexOf(title);
        // No row view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void browsesTheTreeByOrderingWithTitleByType() {
        assertEquals(List.of("Poor Richard's Sayings", "Classic Tales"), rows());
        assertEquals(activity.getString(R.string.list_books), activity.getTitle());
        View row0 = list.getAdapter().getView(0, null, list);
        View row1 = list.getAdapter().getView(1, null, list);
        // Root rows get different backgrounds by type: the first row is 0xFF1B5E20 and the second
        // is 0xFF37474F.
        assertEquals(0xFF1B5E20, ((ColorDrawable) row0.getBackground()).getColor());
        assertEquals(0xFF37474F, ((ColorDrawable) row1.getBackground()).getColor());

        // Each tap replaces the rows with the tapped row's children, and at the page level the
        // title switches to list_titles.
        tap("Classic Tales");
        assertEquals(List.of("Aesop's Fables"), rows());
        tap("Aesop's Fables");
        assertEquals(List.of("Tales of the Fox", "Tales of the Ant"), rows());
        assertEquals(activity.getString(R.string.list_titles), activity.getTitle());
    }

    @Test
    public void backShowsTheParentLevelAndLeavesAtTheRoot() {
        tap("Classic Tales");
        tap("Aesop's Fables");
        // Each back press goes up one level, and only a press at the root finishes the activity.
        activity.onBackPressed();
        assertEquals(List.of("Aesop's Fables"), rows());
        activity.onBackPressed();
        assertEquals(List.of("Poor Richard's Sayings", "Classic Tales"), rows());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersTheShownLevelByTitle() {
        EditText ed = (EditText) activity.findViewById(R.id.editText);
        // Index 2 is the end-side drawable, which is shown while the field is empty and removed
        // once text is typed.
        assertNotNull(ed.getCompoundDrawables()[2]);
        // At the root only "Poor Richard's Sayings" contains "'s", so "Classic Tales" drops out.
        ed.setText("'s");
        assertEquals(List.of("Poor Richard's Sayings"), rows());
        assertNull(ed.getCompoundDrawables()[2]);
        // The Enter key event must be consumed by the field.
        assertTrue(ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        ed.setText("");
        assertEquals(2, rows().size());
        assertNotNull(ed.getCompoundDrawables()[2]);

        tap("Classic Tales");
        tap("Aesop's Fables");
        // The filter applies to the level shown at the time, here the pages of Aesop's Fables, not
        // to the root.
        ed.setText("Ant");
        assertEquals(List.of("Tales of the Ant"), rows());
        assertEquals(0, openCursors());
    }

    @Test
    public void tappingAPageOpensItInTextViewer() {
        tap("Poor Richard's Sayings");
        tap("On Time");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewer.class.getName(), started.getComponent().getClassName());
        // Both extras travel as strings: "On Time" is page 2 of book 2.
        assertEquals("2", started.getStringExtra("page"));
        assertEquals("2", started.getStringExtra("bookid"));
    }

    @Test
    public void listAdapterPicksTheIconByType() {
        // Each pair is a type code and the drawable expected for it, so type 1 gets books, 2 book,
        // 5 item and 3 folder.
        int[][] icons = {{1, R.drawable.books}, {2, R.drawable.book}, {5, R.drawable.item}, {3, R.drawable.folder}};
        for (int[] icon : icons) {
            ListModel model = new ListModel();
            model.setType(String.valueOf(icon[0]));
            // A one-item adapter is built per type, and the FrameLayout serves only as the parent
            // for inflating the row.
            View row = new ListAdapter(activity, List.of(model)).getView(0, null, new FrameLayout(activity));
            ImageView image = (ImageView) row.findViewById(R.id.imageView);
            // getCreatedFromResId tells which drawable resource the background was inflated from.
            assertEquals(icon[1], shadowOf(image.getBackground()).getCreatedFromResId());
        }
    }
}
