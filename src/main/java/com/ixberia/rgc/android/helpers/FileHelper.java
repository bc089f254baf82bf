/*
 * Static helpers for file-system work: recursive deletion, Java serialization of single objects to
 * and from files, copying an app asset into the external resource root directory, and listing or
 * bulk-reading the plain files of one directory. The read helpers log failures and return null
 * instead of throwing. readObjectsFromDir builds on readObjectFromFile and skips files that yield
 * null. copyAssetToExternalRes streams through copyFile, which leaves both streams open for the
 * caller to close.
 */
package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class FileHelper {

    private final static String LOG_TAG = FileHelper.class.getSimpleName();

    private FileHelper() {
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Works depth-first because a directory can only be deleted once it is empty: children go
     * first, then the directory is listed again and left in place if anything survived. The log
     * lines are written whatever File.delete returns, so they report an attempt rather than a
     * confirmed deletion.
     */
    public static void delete (File f) throws IOException
    {
        if (f.isDirectory())
        {
            // A null listing, as for an unreadable directory, is handled like an empty one and
            // goes straight to delete.
            if (f.list() == null || f.list().length == 0)
            {
                f.delete();
                Log.i("Deleting", "Directory is deleted : " + f.getAbsolutePath());
            }
            else
            {
                String files[] = f.list();

                for (String temp : files)
                {
                    File fileDelete = new File(f, temp);
                    delete(fileDelete);
                }

                //check the directory again, if empty then delete it
                if (f.list().length == 0)
                {
                    f.delete();
                    Log.i("Deleting", "Directory is deleted : " + f.getAbsolutePath());
                }
            }

        }
        else
        {
            //if file, then delete it
            f.delete();
            Log.i("Deleting", "File is deleted : " + f.getAbsolutePath());
        }
    }

    /**
     * Any existing file is removed first, so the file ends up holding only this one object.
     * Returns false on any IOException, including NotSerializableException for a data object that
     * cannot be serialized. The stream is closed in every case.
     */
    public static boolean writeObjectToFile(Object data, File outFile) {
        ObjectOutputStream oos = null;
        if (outFile.exists())
            outFile.delete();

        try {
            oos = new ObjectOutputStream(new FileOutputStream(outFile));
            oos.writeObject(data);
            oos.flush();

            return true;
        } catch (IOException ex) {
            Log.e(LOG_TAG, "", ex);
            return false;
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, "", ex);
            }
        }
    }

    public static File copyAssetToExternalRes(Context ctx, String assetFileName) {
        AssetManager assetMgr = ctx.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = assetMgr.open(assetFileName);
            // The asset name is used as a relative path under the external root, so for an asset
            // in a subfolder that folder must already exist; otherwise FileOutputStream fails and
            // null is returned.
            outFile = new File(ExternalResources.getInstance().getRootDir(), assetFileName);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetFileName, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is flushed
     * or closed here, so the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Any failure, such as a missing file, a corrupt stream or an unknown class, is logged and
     * yields null. The cast to T is unchecked, so a wrong type only shows up where the caller uses
     * the result.
     */
    public static <T> T readObjectFromFile(File f)  {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        T result = null;
        try {
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
            result = (T) ois.readObject();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "", ex);
        } finally {
            try {
                // Closing the ObjectInputStream also closes the wrapped FileInputStream, so fis is
                // closed directly only when the object stream was never built.
                if (ois != null)
                    ois.close();
                else if (fis != null)
                    fis.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, "", ex);
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when folder is not a directory; subdirectories are skipped,
     * not descended into.
     */
    public static Collection<File> listFilesForFolder(final File folder) {
        List<File> result = null;
        if (folder.isDirectory()) {
            result = new LinkedList<>();
            for (final File fileEntry : folder.listFiles()) {
                if (fileEntry.isFile())
                    result.add(fileEntry);
            }
        }

        return result;
    }

    /**
     * Same shape as listFilesForFolder, but each plain file is deserialized. Files that fail to
     * read are dropped, with only a log entry, so the result can be shorter than the file count.
     */
    public static <T> Collection<T> readObjectsFromDir(File srcDir)  {
        List<T> result = null;
        if (srcDir.isDirectory()) {
            result = new LinkedList<>();
            for (File fileEntry : srcDir.listFiles()) {
                if (fileEntry.isFile()) {
                    T object = FileHelper.<T>readObjectFromFile(fileEntry);
                    if (object != null)
                        result.add(object);
                }
            }
        }

        return result;
    }

    /**
     * The file is deleted even when reading failed and null was returned.
     */
    public static <T> T readObjectFromFile(File f, boolean deleteAfterwards)  {
        T result = readObjectFromFile(f);
        if (deleteAfterwards)
            f.delete();

        return result;
    }


}
