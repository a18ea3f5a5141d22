/*
 * Groups the path names for the map directory, the map archive and the version file. It also
 * stores a map version number as plain text in that directory and copies streams. saveVersion and
 * loadVersion build the same external-storage path, so loadVersion reads what saveVersion wrote.
 * Neither method lets an error escape: saveVersion prints it and carries on, and loadVersion falls
 * back to 0. The constructor is package-private, so only classes in this package can create
 * instances.
 */
package pl.edu.sellevel.geowns.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Scanner;

public class FileManager
{
    public static final String MAP_DIRECTORY = "osmdroid";
    public static final String MAP_FILE = "Mapnik.zip";
    public static final String MAP_VERSION_FILE = "version.txt";

    Context mContext;

    FileManager(Context context)
    {
        mContext = context;
    }

    public boolean fileExists(File file)
    {
        return file.exists();
    }

    /**
     * Overwrites the file with the decimal text of the version. The directory must already exist;
     * otherwise the FileNotFoundException is caught and nothing is written.
     */
    public void saveVersion(int version)
    {
        String filePath = Environment.getExternalStorageDirectory() + "/" + MAP_DIRECTORY + "/" + MAP_VERSION_FILE;
        try
        {
            FileOutputStream out = new FileOutputStream(filePath);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
            outputStreamWriter.write(String.valueOf(version));
            outputStreamWriter.close();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first integer token in the file. A file containing "27" gives 27, while a
     * missing file or a non-numeric first token gives 0.
     */
    public int loadVersion()
    {
        int version = 0;
        String filePath = Environment.getExternalStorageDirectory() + "/" + MAP_DIRECTORY + "/" + MAP_VERSION_FILE;
        try
        {
            Scanner scanner = new Scanner(new File(filePath));
            if (scanner.hasNextInt())
                version = scanner.nextInt();
            scanner.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Copies until read returns -1. Neither stream is closed here, so the caller keeps ownership
     * of both.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }
}
