/*
 * Checks the menu's buttons: the map and search screens replace the menu, the description and
 * about buttons open their pages in dialogs, and ten taps on the image give a toast. Every click
 * goes through AppTest.click, which idles the main looper after it.
 */
package pl.edu.sellevel.geowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.edu.sellevel.geowns.fragment.MapFragment;
import pl.edu.sellevel.geowns.fragment.MenuFragment;
import pl.edu.sellevel.geowns.fragment.SearchFragment;

public class MenuTest extends AppTest {

    /**
     * Reads the URL from the WebView that showPage sets as the dialog's view; MapTest and
     * SearchTest use it too, and it fails when no dialog is showing.
     */
    static String dialogPage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        start();
        click(R.id.menu_map);
        assertTrue(screen() instanceof MapFragment);
        // Works only because the map screen was put on the back stack.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(screen() instanceof MenuFragment);
        click(R.id.menu_search);
        assertTrue(screen() instanceof SearchFragment);
    }

    @Test
    public void descriptionAndAboutShowTheirPages() {
        start();
        click(R.id.menu_description);
        assertEquals("file:///android_asset/html/opis.html", dialogPage());
        click(R.id.menu_about);
        assertEquals("file:///android_asset/html/o_aplikacji.html", dialogPage());
        // The negative button dismisses the dialog, which after the idle is no longer showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tenthTapOnTheImageShowsTheEasterEgg() {
        start();
        // Nine taps must leave no toast at all; only the tenth brings one.
        for (int i = 0; i < 9; i++) {
            click(R.id.imageView);
        }
        assertNull(ShadowToast.getLatestToast());
        click(R.id.imageView);
        assertEquals(activity.getString(R.string.easter_egg), ShadowToast.getTextOfLatestToast());
    }
}
