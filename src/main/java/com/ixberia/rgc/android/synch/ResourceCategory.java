package com.ixberia.rgc.android.synch;

/**
 * Kind of cached resource a DownloadQueue handles; chosen by file extension.
 */
public enum ResourceCategory {
	/**
	 * Adding a kind means every switch over these constants needs a new case.
	 */
	IMAGE, PDF
}
