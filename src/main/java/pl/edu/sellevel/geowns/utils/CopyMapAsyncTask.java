/*
 * Makes sure the offline map archive on external storage matches MAP_VERSION, running off the main
 * thread. doInBackground reads the stored version through FileManager and calls update() when the
 * version file is missing or holds a lower number. update() creates the map directory and fills
 * the archive from one of two sources: a download from MAP_SERVER_URL when the static
 * ONLINE_VERSION flag is set, or the app's assets otherwise. Only after a successful transfer does
 * it stamp MAP_VERSION. Status text goes out through publishProgress, and the Boolean result
 * reports whether the map is in place.
 */
package pl.edu.sellevel.geowns.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CopyMapAsyncTask extends AsyncTask<Void, String, Boolean>
{
    public static final String MAP_SERVER_URL = "http://maps.example/Geostanowiska/Mapnik.zip";
    /**
     * Raising this number makes every device whose stored version is lower fetch the map again on
     * its next run.
     */
    public static final int MAP_VERSION = 27;
    /**
     * This field is static and mutable, so it picks the map source for every instance at the
     * moment update() reads it.
     */
    public static boolean ONLINE_VERSION = false;

    Context mContext;

    public CopyMapAsyncTask(Context context)
    {
        mContext = context;
    }

    /**
     * Streams the HTTP response body into output in 1 KB chunks and reports progress after each
     * chunk. The method returns true only when the loop ends and the file closes without an
     * IOException.
     */
    private boolean download(File output)
    {
        boolean successful = false;
        publishProgress("Pobieranie mapy...");
        try
        {
            URL url = new URL(MAP_SERVER_URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            FileOutputStream fileOutput = new FileOutputStream(output);

            InputStream inputStream = urlConnection.getInputStream();

            // The total comes from the Content-Length header and is used only for the progress
            // text.
            int totalSize = urlConnection.getContentLength();
            int downloadedSize = 0;

            byte[] buffer = new byte[1024];
            int bufferLength;

            while ((bufferLength = inputStream.read(buffer)) > 0)
            {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // The cast to float keeps the division from truncating to 0. For example, 5 242
                // 880 of 20 971 520 bytes gives 25 and shows "Pobrano 5 MB / 20 MB (25%)". The MB
                // figures use integer division, so 1 500 000 bytes shows as 1 MB.
                float per = ((float) downloadedSize / totalSize) * 100;
                publishProgress("Pobieranie mapy...\n" + "Pobrano " + downloadedSize / 1048576 + " MB / "+ totalSize / 1048576 + " MB" + " (" + (int) per + "%)");
            }

            publishProgress("Pobieranie mapy...\n" + "Jeszcze chwila...");
            fileOutput.close();
            successful = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            publishProgress("Błąd pobierania mapy");
        }

        return successful;
    }

    /**
     * Copies the bundled MAP_FILE asset to targetFile. If the asset cannot be opened, the method
     * returns false at once. Success is set as soon as the asset opens and is cleared again if
     * writing fails.
     */
    private boolean copy(File targetFile)
    {
        boolean successful = false;
        publishProgress("Przenoszenie mapy na kartę SD");
        FileManager fm = new FileManager(mContext);
        AssetManager assets = mContext.getAssets();
        InputStream inputStream;
        try
        {
            inputStream = assets.open(FileManager.MAP_FILE);
            successful = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            publishProgress("Błąd kopiowania mapy");
            return successful;
        }

        try
        {
            OutputStream outStream = new FileOutputStream(targetFile);
            fm.copyFile(inputStream, outStream);
            outStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            publishProgress("Błąd kopiowania mapy");
            successful = false;
        }

        // The asset stream is closed whether or not the copy succeeded, and a failure to close
        // does not change the result.
        try
        {
            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return successful;
    }

    /**
     * The short-circuit condition calls exactly one of download or copy, chosen by ONLINE_VERSION.
     * The version is saved only on success, so a failed transfer leaves the old stamp and the next
     * run tries again.
     */
    private boolean update()
    {
        FileManager fm = new FileManager(mContext);
        File osmdroidDirectory = new File(Environment.getExternalStorageDirectory() + "/" + FileManager.MAP_DIRECTORY);
        osmdroidDirectory.mkdirs();

        String targetFilePath = Environment.getExternalStorageDirectory() + "/" + FileManager.MAP_DIRECTORY + "/" + FileManager.MAP_FILE;
        File targetFile = new File(targetFilePath);

        boolean successful = false;
        if ((ONLINE_VERSION && download(targetFile)) || (!ONLINE_VERSION && copy(targetFile)))
        {
            fm.saveVersion(MAP_VERSION);
            successful = true;
        }

        return successful;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        FileManager fm = new FileManager(mContext);

        String filePath = Environment.getExternalStorageDirectory() + "/" + FileManager.MAP_DIRECTORY + "/" + FileManager.MAP_VERSION_FILE;
        Boolean result;
        if (fm.fileExists(new File(filePath)))
        {
            int phoneVersion = fm.loadVersion();
            // A stored 26 is below 27, so update() runs. A stored 27 or higher returns true
            // without any transfer. An unreadable file loads as 0 and also triggers an update.
            if (phoneVersion == 0 || phoneVersion < MAP_VERSION)
                result = update();
            else
                result = true;
        }
        else
        {
            result = update();
        }

        return result;
    }
}
