/*
 * States a CacheResource moves through as DownloadQueue requests it.
 */
package com.ixberia.rgc.android.synch;

enum ReceiveStatus {
	QUEUED, REQESTED, RECEIVED,  ERROR
}
