/*
 * Runs the app's content sync on the sync framework's thread. It builds a Synchronizer from the
 * application context, the web service URL and credentials and the app's content IDs, then syncs
 * for the stored user id. Success is recorded in preferences, and each failure kind is counted in
 * syncResult.
 */
package com.ixberia.rgc.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Define a sync adapter for the app.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter
{
  ContentResolver mContentResolver;

  /**
   * Set up the sync adapter
   */
  public SyncAdapter(Context context, boolean autoInitialize)
  {
    super(context, autoInitialize);
    /*
     * Get a content resolver instance from the incoming Context
     */
    mContentResolver = context.getContentResolver();
  }


  @Override
  public void onPerformSync(
          Account account,
          Bundle extras,
          String authority,
          ContentProviderClient provider,
          SyncResult syncResult)
  {
    Log.i(getClass().getSimpleName(), "onPerformSync");
    try
    {
      String[] contents = RGCApplication.appContentIDs;
      Synchronizer synchronizer = new Synchronizer(getContext()
              .getApplicationContext(), null, new URL(RGCApplication.WEBSERVICE_URL),
              RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD,
              contents);
      SharedPreferences prefs = getContext().getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
      SharedPreferences.Editor mEditor = prefs.edit();
      // A missing userid preference falls back to 0.
      synchronizer.synchronize(prefs.getInt("userid", 0));

      // Reached only if synchronize returns normally, so a failed sync leaves syncnow and lastSync
      // unchanged and the pending request stays set.
      mEditor.putBoolean("syncnow", false);
      mEditor.putLong("lastSync", System.currentTimeMillis());
      mEditor.commit();
      syncResult.stats.numUpdates++;
    }
    catch (IOException e)
    {
      // This also counts a MalformedURLException from building the web service URL, because that
      // exception is an IOException.
      syncResult.stats.numIoExceptions++;
    }
    catch (ParserConfigurationException e)
    {
      syncResult.stats.numParseExceptions++;
    }
    catch (SAXException e)
    {
      syncResult.stats.numParseExceptions++;
    }
  }
}
