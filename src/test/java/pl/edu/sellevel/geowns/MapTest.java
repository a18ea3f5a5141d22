/*
 * Opens the map either from the menu or for one point through onShowOnMap, then checks its
 * overlays, its copied tiles and its buttons. Overlays are found by type in mapView.getOverlays.
 * Marker order is checked against MainActivity.poiList, index by index. Taps and clicks go to real
 * views, and the main looper is advanced by set times so that delayed work runs.
 */
package pl.edu.sellevel.geowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.shadows.ShadowToast;

import pl.edu.sellevel.geowns.model.POI;
import pl.edu.sellevel.geowns.osmdroid.CustomItemizedOverlay;

public class MapTest extends AppTest {

    private MapView openMap() {
        start();
        click(R.id.menu_map);
        // Unlike idle(), idleFor also runs messages posted with delays of up to 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (MapView) screen().getView().findViewById(R.id.mapView);
    }

    /**
     * Returns the first overlay of the given type, or null when there is none; callers assert on
     * that null.
     */
    private static <T> T overlay(MapView mapView, Class<T> type) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (type.isInstance(overlay)) {
                return type.cast(overlay);
            }
        }
        return null;
    }

    @Test
    public void mapShowsEveryPointWithItsIconOverTheCopiedTiles() throws InterruptedException {
        MapView mapView = openMap();
        CustomItemizedOverlay markers = overlay(mapView, CustomItemizedOverlay.class);
        // Item i is expected to be built from point i, so both the counts and the order have to
        // match.
        assertEquals(MainActivity.poiList.size(), markers.size());
        for (int i = 0; i < markers.size(); i++) {
            POI poi = MainActivity.poiList.get(i);
            OverlayItem item = markers.getItem(i);
            assertEquals(poi.getFile(), item.getTitle());
            // getMarker(0) is the marker for the default state; its drawable must come from the
            // point's icon resource.
            assertEquals(poi.getIcon(), shadowOf(item.getMarker(0)).getCreatedFromResId());
        }
        assertNotNull(overlay(mapView, MyLocationNewOverlay.class));
        assertNotNull(overlay(mapView, CompassOverlay.class));
        assertNotNull(overlay(mapView, ScaleBarOverlay.class));

        Drawable tile = null;
        // Tiles load off the main thread, so this polls up to 100 times with a real 50 ms sleep,
        // about 5 s in all, idling between tries; getMapTile gives null until the tile is ready.
        for (int i = 0; i < 100 && tile == null; i++) {
            tile = mapView.getTileProvider().getMapTile(new MapTile(12, 2239, 1379));
            Thread.sleep(50);
            idle();
        }
        assertNotNull(tile);
    }

    @Test
    public void onePointMapCentresItsMarkerAndATapShowsItsPage() {
        start();
        // Needs at least four points in the assets file.
        POI poi = MainActivity.poiList.get(3);
        activity.onShowOnMap(poi);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MapView mapView = (MapView) screen().getView().findViewById(R.id.mapView);
        CustomItemizedOverlay markers = overlay(mapView, CustomItemizedOverlay.class);
        assertEquals(1, markers.size());
        // getX is checked as latitude and getY as longitude, within 1e-6.
        assertEquals(poi.getX(), markers.getItem(0).getPoint().getLatitude(), 1e-6);
        assertEquals(poi.getY(), markers.getItem(0).getPoint().getLongitude(), 1e-6);

        // Draws the map once into an off-screen bitmap before any touch.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot, 5 px above the centre, form one tap on
        // the centred marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 5, 0));
        // Runs delayed main-looper work for 500 ms before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("file:///android_asset/html/" + poi.getFile(), MenuTest.dialogPage());
    }

    @Test
    public void followTogglesAndMyPositionWithoutAFixToasts() {
        MapView mapView = openMap();
        MyLocationNewOverlay location = overlay(mapView, MyLocationNewOverlay.class);
        View follow = screen().getView().findViewById(R.id.follow);
        // Following is on when the map opens; each click flips it and swaps the button's icon,
        // showing pause while following and play while not.
        assertTrue(location.isFollowLocationEnabled());
        follow.performClick();
        assertFalse(location.isFollowLocationEnabled());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        assertTrue(location.isFollowLocationEnabled());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(follow.getBackground()).getCreatedFromResId());

        // The test has no location fix, so this click is expected to give the toast.
        screen().getView().findViewById(R.id.my_position).performClick();
        assertEquals("Brak pozycji GPS", ShadowToast.getTextOfLatestToast());
    }
}
