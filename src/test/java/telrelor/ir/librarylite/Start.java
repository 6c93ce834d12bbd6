package telrelor.ir.librarylite;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: Robolectric runs each launcher activity of the manifest, BookList
 * and Search, and this prints what its screen shows. README: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        show(Robolectric.buildActivity(BookList.class).setup().get());
        show(Robolectric.buildActivity(Search.class).setup().get());
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        ListView list = (ListView) activity.findViewById(R.id.listsub);
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("   " + ((ListModel) list.getItemAtPosition(i)).getTitle());
    }
}
