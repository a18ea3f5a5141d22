/*
 * Builds the marker overlay around an anonymous gesture listener handed to ItemizedIconOverlay,
 * which calls it with the item under a tap or a long press.
 */
package pl.edu.sellevel.geowns.osmdroid;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import pl.edu.sellevel.geowns.MainActivity;

/**
 * The POI markers of MapFragment. Each item's title holds its POI's page file, so a tap shows that
 * page; a long press does nothing.
 */
public class CustomItemizedOverlay extends ItemizedIconOverlay<OverlayItem> {

    public CustomItemizedOverlay(final Context context, ArrayList<OverlayItem> items) {
        super(context, items, new OnItemGestureListener<OverlayItem>() {
            @Override
            public boolean onItemSingleTapUp(int index, OverlayItem item) {
                ((MainActivity) context).showPage(item.getTitle());
                return true;
            }

            @Override
            public boolean onItemLongPress(int index, OverlayItem item) {
                // Returning false, unlike the tap's true, leaves the long press unhandled, so the
                // map and other overlays may still act on it.
                return false;
            }
        });
    }
}
