/*
 * Builds the app's sync account from fixed name and type constants and registers it with
 * AccountManager.
 */
package com.ixberia.rgc.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * This class helps with Authenticator of synchronization
 */
public class SyncHelper
{
  public static final String AUTHORITY = "com.example.android.datasync.provider";

  public static final String ACCOUNT = "dummyaccount";

  public static final String ACCOUNT_TYPE = "com.ixberia.rgc.ixberia";

  private SyncHelper()
  {
  }

  public static Account CreateSyncAccount(Context context)
  {
    // Create the account type and default account
    Account newAccount = new Account(ACCOUNT, ACCOUNT_TYPE);
    AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

    // addAccountExplicitly returns false when the account already exists or cannot be added; the
    // result is ignored, so the same Account is returned either way.
    if (accountManager.addAccountExplicitly(newAccount, null, null))
    {

    }

    return newAccount;
  }


}
