package co.eldador.app.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen-test helpers for lists and option menus, on top of the signed-in base.
 */
public abstract class SignedInUi extends SignedInScreenTest {

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row whose text view textId shows the text, or null. */
    protected static View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the options-menu item with the title, once the screen offers it. */
    protected static void clickMenu(Activity a, String title) throws Exception {
        waitFor(() -> hasMenu(a, title));
        ((MenuBuilder) shadowOf(a).getOptionsMenu()).performItemAction(menuItem(a, title), 0);
        idle();
    }

    protected static boolean hasMenu(Activity a, String title) {
        return menuItem(a, title) != null;
    }

    private static MenuItem menuItem(Activity a, String title) {
        a.invalidateOptionsMenu();
        idle();
        Menu menu = shadowOf(a).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
