package pl.edu.sellevel.geowns;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/**
 * Test stand-in: an empty shadow, so the real ZoomButtonsController that MapView's built-in zoom
 * controls need runs instead of Robolectric's own shadow, which throws.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
}
