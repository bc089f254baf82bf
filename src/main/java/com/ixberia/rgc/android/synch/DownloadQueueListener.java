/*
 * Receives the per-resource outcomes that DownloadQueue reports while it requests its queue.
 */
package com.ixberia.rgc.android.synch;

interface DownloadQueueListener {
	public void queueCompleted();
	public void queueResourceAlreadyInCache() ;
	public void queueResourceErrorOccurred();
	public void queueResourceReceived();
}
