/*
 * Empty interface with no methods; DownloadQueue implements it.
 */
package com.ixberia.rgc.android.synch;

public interface DownloadDelegateListener  {
}
