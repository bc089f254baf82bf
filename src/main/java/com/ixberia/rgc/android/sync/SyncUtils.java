package com.ixberia.rgc.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixberia.rgc.android.R;

public class SyncUtils
{
  private static final String PREF_SETUP_COMPLETE = "setup_complete";

  private static final String LOG_TAG = "SyncUtils";

  /**
   * The resource value is in minutes, e.g. 30 becomes 1800 seconds.
   */
  public static void createSyncAccount(Context context)
  {
    int syncDelay = context.getResources().getInteger(R.integer.sync_intervall_minutes);
    createSyncAccount(context, syncDelay * 60);
  }

  /**
   * The frequency is in seconds, as addPeriodicSync expects.
   */
  @TargetApi(Build.VERSION_CODES.FROYO)
  public static void createSyncAccount(Context context, long syncFrequencySec)
  {
    // Loads the default preferences; the returned object is not used.
    PreferenceManager.getDefaultSharedPreferences(context);

    // Get an instance of the Android account manager
    String accountType = context.getString(R.string.account_type);
    AccountManager accountManager =
            (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

    Account[] accounts = accountManager.getAccountsByType(accountType);
    String contentAuthority = context.getString(R.string.content_authority);

    Account account = null;
    if (accounts.length > 0)
    {
      // Only the first account of this type is used when there are several.
      account = accounts[0];
    }

    // Syncable and automatic sync are only set when the account is created here.
    if (account == null)
    {
      // create new generic account for this sync on ANDROID
      account = GenericAccountService.GetAccount(context.getString(R.string.account_name),
              accountType);

      // explicitly add this account for this user
      accountManager.addAccountExplicitly(account, null, null);

      // inform the system that this account supports sync
      ContentResolver.setIsSyncable(account, contentAuthority, 1);
      // inform the system that this account is eligible for auto sync
      // when the network is up
      ContentResolver.setSyncAutomatically(account, contentAuthority, true);
    }
    // Runs on every call; a periodic sync with the same account, authority and extras gets its
    // interval updated rather than a second copy.
    ContentResolver.addPeriodicSync(account, contentAuthority, new Bundle(), syncFrequencySec);
    Log.i(LOG_TAG, "Sync interval: " + syncFrequencySec);

  }

}
