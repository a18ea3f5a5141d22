/*
 * Reads every point from the assets into the static poiList on each onCreate, then routes menu ids
 * to screens. onMenuClicked and onShowOnMap both end in showFragment, which swaps the one fragment
 * held in R.id.container. showPage opens an asset page in a dialog over whatever screen is
 * showing. The tests read poiList directly to know what the map and search screens should list.
 */
package pl.edu.sellevel.geowns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sellevel.geowns.fragment.LoadingFragment;
import pl.edu.sellevel.geowns.fragment.MapFragment;
import pl.edu.sellevel.geowns.fragment.MenuFragment;
import pl.edu.sellevel.geowns.fragment.SearchFragment;
import pl.edu.sellevel.geowns.model.POI;
import pl.edu.sellevel.geowns.utils.OnMenuClicked;

/**
 * Holds one screen at a time in R.id.container: the loading screen first, then the menu and the
 * screens it opens. The points are read from the assets file POI_FILE, one per line, with the
 * fields of the POI constructor separated by ';'.
 */
public class MainActivity extends FragmentActivity implements OnMenuClicked {

    private static final String POI_FILE = "poi.csv";
    /**
     * Replaced as a whole on every onCreate, so a rotation reloads the file into a new list
     * instead of adding duplicates to the old one.
     */
    public static List<POI> poiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        poiList = loadPoiList();
        // Only on a fresh start: after recreation the fragment manager restores the container's
        // fragment, and adding the loading screen here would replace it.
        if (savedInstanceState == null) {
            onMenuClicked(MenuFragment.LOADING);
        }
    }

    private List<POI> loadPoiList() {
        List<POI> list = new ArrayList<>();
        try {
            // Decoded as UTF-8, whatever the device's default charset is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(POI_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split(";");
                // Example: a line of 11 fields gives f[0] as an int, f[1] to f[8] as text, and
                // f[9] and f[10] as doubles, which MapTest reads back as latitude and longitude.
                list.add(new POI(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], Double.parseDouble(f[9]), Double.parseDouble(f[10])));
            }
            reader.close();
        } catch (IOException e) {
            // Only logged: the points read before the error are still returned, so a missing file
            // gives an empty list.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onMenuClicked(int id) {
        switch (id) {
            case MenuFragment.MAP_BUTTON_ID:
                showFragment(new MapFragment(), true);
                break;
            case MenuFragment.DESCRIPTION_BUTTON_ID:
                showPage("opis.html");
                break;
            case MenuFragment.SEARCH_BUTTON_ID:
                showFragment(new SearchFragment(), true);
                break;
            case MenuFragment.ABOUT_BUTTON_ID:
                showPage("o_aplikacji.html");
                break;
            // Loading and menu are never put on the back stack, so Back from the menu has no
            // earlier screen to return to; any id not listed above also falls to the menu.
            case MenuFragment.LOADING:
                showFragment(new LoadingFragment(), false);
                break;
            default:
                showFragment(new MenuFragment(), false);
                break;
        }
    }

    @Override
    public void onShowOnMap(POI poi) {
        Bundle bundle = new Bundle();
        // Passed as a Serializable argument, which the fragment manager keeps when it recreates
        // the map.
        bundle.putSerializable(MapFragment.POI_ARG_NAME, poi);
        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(bundle);
        showFragment(mapFragment, true);
    }

    /**
     * Screens opened from the menu go on the back stack, so Back returns to the screen before.
     * State loss is allowed because the menu may follow a map copy that ends after the app was left.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // The commit runs later on the main looper, so the tests idle the looper before reading
        // the new screen.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the page html/file from the assets in a dialog, as SearchFragment shows a point's page.
     */
    public void showPage(String file) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        WebView wv = new WebView(this);
        wv.loadUrl(String.format("file:///android_asset/html/%s", file));
        alert.setView(wv);
        // The only button closes the dialog; each call builds a new dialog and a new WebView.
        alert.setNegativeButton("Zamknij", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
