/*
 * Covers the start path through the loading screen with the map copy in four outcomes: a fresh
 * copy, a skip when the stored version matches, a failed copy with retry, and a failed download.
 * Each case prepares the osmdroid folder before start. It then checks which screen the container
 * holds and which files exist.
 */
package pl.edu.sellevel.geowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.edu.sellevel.geowns.fragment.LoadingFragment;
import pl.edu.sellevel.geowns.fragment.MenuFragment;
import pl.edu.sellevel.geowns.utils.CopyMapAsyncTask;

public class LoadingTest extends AppTest {

    @Test
    public void startCopiesTheMapAndShowsTheMenu() throws IOException {
        start();
        assertTrue(screen() instanceof MenuFragment);
        // The copied zip must be as long as the asset stream reports available.
        assertEquals(activity.getAssets().open("Mapnik.zip").available(), mapFile("Mapnik.zip").length());
        // version.txt is expected to hold exactly "27", with no line break.
        assertEquals("27", new String(Files.readAllBytes(mapFile("version.txt").toPath())));
    }

    @Test
    public void rotatingThenLeavingDuringTheCopyStillEndsOnTheMenu() {
        // setup, recreate, pause and stop all run before finishTasks, so the copy's result reaches
        // an activity that was recreated and then stopped.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().pause().stop().get();
        finishTasks();
        assertTrue(screen() instanceof MenuFragment);
    }

    @Test
    public void storedCurrentVersionSkipsTheCopy() throws IOException {
        FileWriter writer = new FileWriter(mapFile("version.txt"));
        writer.write("27");
        writer.close();
        start();
        assertTrue(screen() instanceof MenuFragment);
        // No zip appears, so the copy was skipped; the version file alone decided this.
        assertFalse(mapFile("Mapnik.zip").exists());
    }

    @Test
    public void failedCopyShowsRetryAndRetryCopies() {
        // A directory at the zip's path makes writing the zip fail.
        mapFile("Mapnik.zip").mkdir();
        start();
        assertTrue(screen() instanceof LoadingFragment);
        View view = screen().getView();
        assertEquals("Błąd kopiowania mapy", ((TextView) view.findViewById(R.id.progressTextView)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.retryButton).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.progressBar).getVisibility());

        // Removing the empty directory lets the retry write the file.
        mapFile("Mapnik.zip").delete();
        view.findViewById(R.id.retryButton).performClick();
        finishTasks();
        assertTrue(screen() instanceof MenuFragment);
        assertTrue(mapFile("Mapnik.zip").isFile());
    }

    @Test
    public void failedDownloadShowsErrorAndRetry() {
        // Set before start; the base class resets it for every other test.
        CopyMapAsyncTask.ONLINE_VERSION = true;
        start();
        View view = screen().getView();
        assertEquals("Błąd pobierania mapy", ((TextView) view.findViewById(R.id.progressTextView)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.retryButton).getVisibility());
        assertFalse(mapFile("version.txt").exists());
    }
}
