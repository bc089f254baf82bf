/*
 * Keeps one SyncAdapter per process in a static field, created under a class lock on the first
 * onCreate, and returns its binder to every client that binds.
 */
package com.ixberia.rgc.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service through which the Android sync framework runs the SyncAdapter.
 */
public class SyncService extends Service
{
  private static SyncAdapter syncAdapter;

  @Override
  public void onCreate()
  {
    synchronized (SyncService.class)
    {
      if (syncAdapter == null)
      {
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return syncAdapter.getSyncAdapterBinder();
  }
}
