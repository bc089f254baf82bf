package com.ixberia.rgc.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Deletes every file under the resource cache directory (ExternalResources.getRootDir) whose bare
 * name is not in the keep list sent with the intent.
 */
public class CleaningService extends IntentService
{
  public final static String INTENT_KEY_CONTENT_MAP = "INTENT_KEY_CONTENT_MAP";

  private static final String LOG_TAG = "CleanerService";

  public CleaningService()
  {
    super("CleaningService");
  }

  // recursively clean every folder
  private void cleanFolder(final File folder, final Set<String> fileNames)
  {
    // listFiles returns null if the folder cannot be read, which would throw here; the exception
    // reaches the catch in onHandleIntent.
    for (final File fileEntry : folder.listFiles())
    {
      if (fileEntry.isDirectory())
      {
        cleanFolder(fileEntry, fileNames);
      }
      else
      {
        String fileName = fileEntry.getName();
        if (!fileNames.contains(fileName))
        {
          try
          {
            // The boolean result of delete is ignored, so a file that stays in place is still
            // logged as deleted.
            fileEntry.delete();
            Log.i(LOG_TAG, "Deleting file: " + fileName);
          }
          catch (Exception e)
          {
            Log.e(LOG_TAG, "Failed to delete file: " + fileName, e);
          }
        }
      }
    }
  }

  // clean the folder
  @Override
  protected void onHandleIntent(final Intent intent)
  {
    Log.i(LOG_TAG, "CleaningService started");
    try
    {
      // With no list in the intent nothing is deleted at all, rather than treating it as an empty
      // keep list.
      ArrayList<String> fileNameList = intent.getStringArrayListExtra(INTENT_KEY_CONTENT_MAP);
      if (fileNameList != null)
      {

        File appDir = ExternalResources.getInstance(this).getRootDir();

        if ((appDir != null) && (appDir.isDirectory()))
        {
          // keep set of files we should not delete
          Set<String> fileNames = new TreeSet<String>();
          // These three names are always kept, even when the caller's list is empty.
          fileNames.add("srMerged.xml");
          fileNames.add("srNew.xml");
          fileNames.add("srOld.xml");

          for (String resourceName : fileNameList)
          {
            try
            {
              // Keeps only the part after the last separator, e.g. "img/a/b.png" becomes "b.png",
              // to match File.getName in cleanFolder; the cache drops this suffix as well.
              resourceName = resourceName.replace("?req_origin=app", "");
              int pos = resourceName.lastIndexOf(File.separator);
              String fileName;
              if (pos != -1)
              {
                fileName = resourceName.substring(pos + 1);
              }
              else
              {
                fileName = resourceName;
              }

              // The TreeSet drops duplicate names.
              fileNames.add(fileName);
            }
            catch (Exception e)
            {
              Log.i(LOG_TAG, "Failed to extract filename: " + resourceName, e);
            }
          }

          cleanFolder(appDir, fileNames);
        }
      }
      Log.i(LOG_TAG, "CleaningService done");
    }
    catch (Exception e)
    {
      Log.e(LOG_TAG, "CleaningService failed", e);
    }
  }
}
