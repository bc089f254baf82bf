/*
 * Pairs a resource URL with its receive status. The status starts as REQESTED, and DownloadQueue
 * sets it to QUEUED when it enqueues the entry.
 */
package com.ixberia.rgc.android.synch;

class CacheResource {
	private String url;
	private ReceiveStatus status;
	public CacheResource(String url) {
		this.url=url;
		status=ReceiveStatus.REQESTED;
	}
	
	public ReceiveStatus getStatus() {
		return status;
	}
	
	public void setStatus(ReceiveStatus status) {
		this.status = status;
	}
	
	public String getUrl() {
		return url;
	}
}
