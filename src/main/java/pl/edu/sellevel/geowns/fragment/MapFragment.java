/*
 * Builds an offline osmdroid map held to a fixed area and zoom range, with POI markers, the device
 * location, a compass and a scale bar. With no arguments it marks every POI in
 * MainActivity.poiList around a default center and turns on location following. With a POI in the
 * arguments it marks only that POI and centers on it. Two buttons toggle following and jump to the
 * current position; both use locationOverlay and mapView, which onCreateView sets before it
 * returns.
 */
package pl.edu.sellevel.geowns.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import pl.edu.sellevel.geowns.MainActivity;
import pl.edu.sellevel.geowns.R;
import pl.edu.sellevel.geowns.model.POI;
import pl.edu.sellevel.geowns.osmdroid.CustomItemizedOverlay;

public class MapFragment extends Fragment {
    private MapView mapView;
    private CompassOverlay compassOverlay;

    private final static double MAP_DEFAULT_LATITUDE = 50.56;
    private final static double MAP_DEFAULT_LONGITUDE = 16.8;
    private final static int MAP_DEFAULT_ZOOM = 12;
    private ScaleBarOverlay scaleBarOverlay;
    private MyLocationNewOverlay locationOverlay;
    /**
     * Starts false and flips after every follow-button click, once the matching enable or disable
     * call has run. The first click therefore takes the disable branch, even when following was
     * turned on at creation.
     */
    private boolean followMode = false;
    private ItemizedIconOverlay itemizedIconOverlay;
    public static final String POI_ARG_NAME = "poi";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        final ImageButton myPositionButton = (ImageButton) view.findViewById(R.id.my_position);
        final ImageButton followButton = (ImageButton) view.findViewById(R.id.follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either call may throw; any exception shows the no-GPS toast, and followMode is
                // still flipped below.
                if (followMode) {
                    followButton.setBackground(getResources().getDrawable(android.R.drawable.ic_media_pause));
                    try {
                        locationOverlay.enableFollowLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Brak pozycji GPS", Toast.LENGTH_LONG).show();
                    }
                } else {
                    followButton.setBackground(getResources().getDrawable(android.R.drawable.ic_media_play));
                    try {
                        locationOverlay.disableFollowLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Brak pozycji GPS", Toast.LENGTH_LONG).show();
                    }
                }
                followMode = !followMode;
            }
        });

        myPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Centering is tried only while location tracking is on, and a failure from
                // getMyLocation or setCenter shows the same toast.
                if (locationOverlay.isMyLocationEnabled()) {
                    try {
                        mapView.getController().setCenter(locationOverlay.getMyLocation());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Brak pozycji GPS", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Brak pozycji GPS", Toast.LENGTH_LONG).show();
                }
            }
        });

        mapView = (MapView) view.findViewById(R.id.mapView);

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setMaxZoomLevel(15);
        mapView.setMinZoomLevel(12);
        mapView.setClickable(true);
        // Tiles are never downloaded, so only tiles already on the device are drawn.
        mapView.setUseDataConnection(false);
        mapView.setKeepScreenOn(true);

        // The arguments are north, east, south and west in degrees. Scrolling is therefore held
        // between latitudes 50.46 and 50.8102 and longitudes 16.63 and 17.1998, and the default
        // center 50.56, 16.8 lies inside.
        BoundingBoxE6 boundingBox = new BoundingBoxE6(50.8102,17.1998,50.46,16.63);
        mapView.setScrollableAreaLimit(boundingBox);

        this.locationOverlay = new MyLocationNewOverlay(getContext(), mapView);

        // The default zoom of 12 equals the minimum set above, so the map opens fully zoomed out
        // and can zoom in three levels, to 15.
        mapView.getController().setZoom(MAP_DEFAULT_ZOOM);
        mapView.setTileSource(TileSourceFactory.MAPNIK);

        double map_default_latitude = MAP_DEFAULT_LATITUDE;
        double map_default_longitude = MAP_DEFAULT_LONGITUDE;

        ArrayList<OverlayItem> items = new ArrayList<>();

        Bundle bundle = this.getArguments();

        if (bundle == null || bundle.isEmpty()) {

            locationOverlay.enableFollowLocation();

            for (POI poi : MainActivity.poiList) {
                // GeoPoint takes latitude and then longitude, so getX is read as latitude and getY
                // as longitude. Each marker's icon is the drawable resource id returned by
                // getIcon.
                OverlayItem olItem = new OverlayItem(poi.getFile(), poi.getTitle(), new GeoPoint(poi.getX(), poi.getY()));
                olItem.setMarker(getResources().getDrawable(poi.getIcon()));
                items.add(olItem);
            }
        } else {
            // A non-empty argument bundle must hold a POI under POI_ARG_NAME. Otherwise poi is
            // null and the next line throws.
            POI poi = (POI) bundle.getSerializable(POI_ARG_NAME);
            OverlayItem olItem = new OverlayItem(poi.getFile(), poi.getTitle(), new GeoPoint(poi.getX(), poi.getY()));
            olItem.setMarker(getResources().getDrawable(poi.getIcon()));
            items.add(olItem);

            // The selected POI replaces the default center, using the same x-as-latitude order as
            // its marker.
            map_default_latitude = poi.getX();
            map_default_longitude = poi.getY();
        }

        this.itemizedIconOverlay = new CustomItemizedOverlay(getContext(), items);

        // Overlays are drawn in list order, so the location, compass and scale bar added later are
        // drawn over the POI markers.
        mapView.getOverlays().add(this.itemizedIconOverlay);

        this.locationOverlay.enableMyLocation();
        this.locationOverlay.setDrawAccuracyEnabled(true);
        this.mapView.getOverlays().add(this.locationOverlay);

        this.compassOverlay = new CompassOverlay(getContext(), mapView);
        this.compassOverlay.enableCompass();
        mapView.getOverlays().add(this.compassOverlay);

        this.scaleBarOverlay = new ScaleBarOverlay(getContext(), mapView.getResourceProxy());
        this.scaleBarOverlay.enableScaleBar();
        this.mapView.getOverlays().add(this.scaleBarOverlay);

        mapView.getController().setCenter(new GeoPoint(map_default_latitude, map_default_longitude));

        // These final copies are needed because the delayed Runnable can capture only effectively
        // final locals, and the two center variables may have been reassigned above.
        final double centerLatitude = map_default_latitude;
        final double centerLongitude = map_default_longitude;

        Handler h = new Handler();
        // The Handler is bound to the thread running onCreateView, so the second setCenter runs on
        // that thread 100 ms later with the same point.
        h.postDelayed(new Runnable() {
            public void run() {
                mapView.getController().setCenter(new GeoPoint(centerLatitude,centerLongitude));
            }
        }, 100); // center the map again after a short delay

        return view;
    }
}
