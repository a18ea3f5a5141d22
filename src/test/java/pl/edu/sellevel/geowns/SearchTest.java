/*
 * Drives the search screen through its two spinners, its text field and its button. It compares
 * the list's adapter contents with entries of MainActivity.poiList. The expected indexes fix which
 * points of the assets file hold each category value and text, so changing the file means changing
 * these lists.
 */
package pl.edu.sellevel.geowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.edu.sellevel.geowns.fragment.MapFragment;
import pl.edu.sellevel.geowns.model.POI;

public class SearchTest extends AppTest {

    /**
     * Set by openSearch; the same view is reused by every search in a test.
     */
    private View view;

    private void openSearch() {
        start();
        click(R.id.menu_search);
        view = screen().getView();
    }

    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private List<Object> search(int category, String value, String text) {
        Spinner categories = (Spinner) view.findViewById(R.id.spinner);
        Spinner values = (Spinner) view.findViewById(R.id.spinner2);
        categories.setSelection(category);
        // The idle lets the category's selection handler fill the value spinner, and show or hide
        // it, before a value is picked.
        idle();
        if (value != null) {
            // Picks a value by its position in the value spinner's items; a null value skips this
            // for categories that have no values.
            values.setSelection(items(values.getAdapter()).indexOf(value));
            idle();
        }
        ((TextView) view.findViewById(R.id.searchEditText)).setText(text);
        // The list is read right after the click with no idle, so the search must fill the adapter
        // synchronously.
        view.findViewById(R.id.searchButton).performClick();
        return items(((ListView) view.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void categoryAndValueNarrowTheListToTheMatchingPoints() {
        openSearch();
        List<POI> points = MainActivity.poiList;
        assertEquals(points, search(0, null, ""));
        // Category 0 lists every point and hides the value spinner.
        assertEquals(View.GONE, view.findViewById(R.id.spinner2).getVisibility());

        // Category 3 with this value offers two values and is expected to keep points 0 and 1;
        // category 4 with karbon keeps points 0 and 2.
        List<Object> gminas = search(3, "Gmina Przykładowa", "");
        Spinner values = (Spinner) view.findViewById(R.id.spinner2);
        assertEquals(View.VISIBLE, values.getVisibility());
        assertEquals(2, values.getAdapter().getCount());
        assertEquals(Arrays.asList(points.get(0), points.get(1)), gminas);
        assertEquals(Arrays.asList(points.get(0), points.get(2)), search(4, "karbon", ""));
    }

    @Test
    public void textMatchesTitleOrDescriptionIgnoringCase() {
        openSearch();
        List<POI> points = MainActivity.poiList;
        assertEquals(Arrays.asList(points.get(2)), search(0, null, "KOPALNIA"));
        assertEquals(Arrays.asList(points.get(3)), search(0, null, "Wypływ Wody"));
        // Category and text narrow together: of points 0 and 2 under karbon, only point 2 also has
        // the text.
        assertEquals(Arrays.asList(points.get(2)), search(4, "karbon", "górnictwa"));
    }

    @Test
    public void resultShowsItsPageAndItsPointOnTheMap() {
        openSearch();
        POI poi = MainActivity.poiList.get(1);
        // Clicking row 1 opens the page of point 1 in a dialog, the same way showPage opens menu
        // pages.
        shadowOf((ListView) view.findViewById(R.id.listview)).performItemClick(1);
        assertEquals("file:///android_asset/html/" + poi.getFile(), MenuTest.dialogPage());

        // The positive button opens the map for this point only, with its marker overlay first in
        // the overlay list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof MapFragment);
        MapView mapView = (MapView) screen().getView().findViewById(R.id.mapView);
        ItemizedIconOverlay<?> markers = (ItemizedIconOverlay<?>) mapView.getOverlays().get(0);
        assertEquals(1, markers.size());
        assertEquals(poi.getFile(), markers.getItem(0).getTitle());

        // Back returns to the search screen, whose list shows every point again.
        activity.onBackPressed();
        idle();
        assertEquals(MainActivity.poiList, items(((ListView) screen().getView().findViewById(R.id.listview)).getAdapter()));
    }
}
