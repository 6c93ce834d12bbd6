/*
 * Tests TextViewer, which open() starts with page and bookid extras and keeps the controller so
 * the activity can later be recreated. swipe() sends a down and up pair at one height, and
 * select() inflates the activity's menu into a RoboMenu and fires one item. The tests cover the
 * page shown or empty text, page turns stopping at both ends of a book with toasts, zoom and font
 * saved across reopenings, night mode, sharing through a chooser, and the page kept after
 * recreation. SharedPreferences written in a test carry over to later open() calls in that test,
 * which the saving checks rely on.
 */
package telrelor.ir.librarylite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {
    /**
     * These are the openings of pages 1, 2 and 3 of book 1, in that order, as the swipe tests walk
     * them.
     */
    static final String FOX_AND_GRAPES = "A hungry Fox saw ripe grapes";
    static final String FOX_AND_CROW = "A Crow sat in a tree";
    static final String ANT = "All summer the Ant";

    ActivityController<TextViewer> controller;
    TextViewer activity;

    TextViewer open(String page, String bookid) {
        Intent intent = new Intent();
        // Without a page no extras are added, so the viewer starts with neither page nor bookid.
        if (page != null)
            intent.putExtra("page", page).putExtra("bookid", bookid);
        // setup() runs the full start-up, and the kept controller is what recreate() later uses.
        controller = Robolectric.buildActivity(TextViewer.class, intent).setup();
        return activity = controller.get();
    }

    TextView text() {
        return (TextView) activity.findViewById(R.id.fullText);
    }

    void swipe(float fromX, float toX) {
        // The y coordinate stays at 100 and only x moves, so 100 to 300 is a rightward swipe and
        // 300 to 100 a leftward one.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Picks an item of the activity's own options menu, as inflated from text_viewer. */
    MenuItem select(int id) {
        // A new menu on each call means no item state carries over from an earlier call.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        activity.onOptionsItemSelected(item);
        return item;
    }

    String fontOf(TextView view) {
        // The legacy Typeface shadow records the asset path the typeface was built from, so the
        // font can be compared by file.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void showsThePageOfTheBookOrNothing() {
        open("1", "2");
        // Page 1 of book 2 begins "Early to bed", and substring(0, 12) needs the text to be at
        // least 12 characters long.
        assertEquals("Early to bed", text().getText().toString().substring(0, 12));
        // Book 1 has no page 9, so the text stays empty, just as with no extras.
        open("9", "1");
        assertEquals("", text().getText().toString());
        open(null, null);
        assertEquals("", text().getText().toString());
    }

    @Test
    public void swipesTurnPagesWithinTheBook() {
        open("2", "1");
        // A rightward swipe turns forward from page 2 to page 3 with the next_page toast, and a
        // further one at the last page stays on page 3.
        swipe(100, 300);
        assertEquals(ANT, text().getText().toString().substring(0, ANT.length()));
        assertEquals(activity.getString(R.string.next_page), ShadowToast.getTextOfLatestToast());
        swipe(100, 300);
        assertEquals(ANT, text().getText().toString().substring(0, ANT.length()));

        // Two leftward swipes reach page 1 with the back_page toast, and a third cannot go below
        // it.
        swipe(300, 100);
        swipe(300, 100);
        assertEquals(FOX_AND_GRAPES, text().getText().toString().substring(0, FOX_AND_GRAPES.length()));
        assertEquals(activity.getString(R.string.back_page), ShadowToast.getTextOfLatestToast());
        swipe(300, 100);
        assertEquals(FOX_AND_GRAPES, text().getText().toString().substring(0, FOX_AND_GRAPES.length()));
    }

    @Test
    public void zoomChangesAndSavesTheSize() {
        open("1", "1");
        select(R.id.action_zoomin);
        // Each step changes the size by 1: 33 after one zoom in, then 32 and 31 after two zoom
        // outs.
        assertEquals(33f, text().getTextSize(), 0);
        select(R.id.action_zoonout);
        select(R.id.action_zoonout);
        assertEquals(31f, text().getTextSize(), 0);
        SharedPreferences shp = activity.getSharedPreferences("text", 0);
        // The size is saved as a float under "size" in the "text" preferences, and a reopened
        // viewer reads it back.
        assertEquals(31f, shp.getFloat("size", 0), 0);
        open("1", "1");
        assertEquals(31f, text().getTextSize(), 0);
        // Even at xhdpi the reopened view reports 31, so the saved value is applied without
        // density scaling.
        RuntimeEnvironment.setQualifiers("xhdpi");
        open("1", "1");
        assertEquals(31f, text().getTextSize(), 0);
    }

    @Test
    public void nightModeTogglesColoursAndTheItemTitle() {
        open("1", "1");
        // Night mode sets white text on black and retitles the item to day_mode.
        MenuItem item = select(R.id.action_nightMode);
        assertEquals(Color.WHITE, text().getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) text().getBackground()).getColor());
        assertEquals(activity.getString(R.string.day_mode), item.getTitle());
        // Selecting the same item again turns night mode off, restoring black text and the
        // night_mode title.
        activity.onOptionsItemSelected(item);
        assertEquals(Color.BLACK, text().getCurrentTextColor());
        assertEquals(activity.getString(R.string.night_mode), item.getTitle());
    }

    @Test
    public void sharesThePageText() {
        open("2", "1");
        // Sharing wraps a text/plain ACTION_SEND carrying the page text in a chooser titled with
        // the share string.
        select(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text().getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theChosenFontIsSetAndKept() {
        open("1", "1");
        // BYekan is the default, and a chosen font is still applied after reopening.
        assertEquals("font/BYekan.ttf", fontOf(text()));
        select(R.id.action_lotus);
        assertEquals("font/BLotush.ttf", fontOf(text()));
        open("1", "1");
        assertEquals("font/BLotush.ttf", fontOf(text()));
        // items and fonts are parallel arrays, each menu item paired with the font file it must
        // apply.
        int[] items = {R.id.action_nazanin, R.id.action_badr, R.id.action_yaght, R.id.action_yekan};
        String[] fonts = {"font/BNazaninh.ttf", "font/BBadrh.ttf", "font/BYagut.ttf", "font/BYekan.ttf"};
        for (int i = 0; i < items.length; i++) {
            select(items[i]);
            assertEquals(fonts[i], fontOf(text()));
        }
    }

    @Test
    public void thePageShownSurvivesARotation() {
        open("1", "1");
        swipe(100, 300);
        // recreate() rebuilds the activity as on a rotation, and the field must be reassigned
        // because text() reads it. Page 2, reached by the swipe, must still be shown.
        controller.recreate();
        activity = controller.get();
        assertEquals(FOX_AND_CROW, text().getText().toString().substring(0, FOX_AND_CROW.length()));
    }
}
