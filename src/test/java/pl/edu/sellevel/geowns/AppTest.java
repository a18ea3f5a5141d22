/*
 * Each test method builds its own activity through start, after setUpStorage has reset storage and
 * routed every AsyncTask to a paused executor. Background work therefore runs only when a test
 * calls finishTasks. This lets a test act on the activity while the map copy is still pending.
 */
package pl.edu.sellevel.geowns;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.edu.sellevel.geowns.utils.CopyMapAsyncTask;

/**
 * Starts MainActivity as Android would, on one external storage folder that every test shares
 * (osmdroid fixes its tile folder once), wiped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File STORAGE = new File("target/sdcard").getAbsoluteFile();
    /**
     * Queues AsyncTask work until runAll is called; each test instance gets a new one.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    protected MainActivity activity;

    @Before
    public void setUpStorage() {
        delete(STORAGE);
        // Tests write into this folder with FileWriter before start, which fails when the folder
        // is missing.
        new File(STORAGE, "osmdroid").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // A static flag, reset here because LoadingTest turns it on for one test.
        CopyMapAsyncTask.ONLINE_VERSION = false;
    }

    /**
     * Children go first because File.delete does not remove a directory that still holds entries;
     * listFiles returns null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static File mapFile(String name) {
        return new File(STORAGE, "osmdroid/" + name);
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTasks();
    }

    protected void finishTasks() {
        // Runs the queued tasks first, then idles, so the results they post to the main looper,
        // and the fragment commits those trigger, are delivered.
        executor.runAll();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id on the current screen and lets the main looper run. */
    protected void click(int id) {
        // The idle runs the click's fragment commit, which is queued rather than done at once.
        screen().getView().findViewById(id).performClick();
        idle();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
