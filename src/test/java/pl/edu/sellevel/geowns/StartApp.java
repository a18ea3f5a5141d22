/*
 * Reuses AppTest's fresh storage and start, so the output reflects a first launch with the copy
 * done.
 */
package pl.edu.sellevel.geowns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches MainActivity as Android would, lets the map copy finish, prints
 * the screen that shows and draws it to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void launch() throws IOException {
        start();
        System.out.println("Screen: " + screen().getClass().getSimpleName() + "; map copied to " + mapFile("Mapnik.zip")
                + " (" + mapFile("Mapnik.zip").length() + " bytes, version.txt " + mapFile("version.txt").length() + " bytes)");
        View decor = activity.getWindow().getDecorView();
        // The decor view takes its size from setup's layout pass; the native graphics mode set on
        // the class makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // The quality of 100 is ignored for PNG, which is lossless.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screen.png");
    }
}
