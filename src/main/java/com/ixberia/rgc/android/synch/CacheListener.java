/*
 * Callbacks for one bulk caching run: the total count first, then one event per resource, then a
 * finish event.
 */
package com.ixberia.rgc.android.synch;

public interface CacheListener {

	public void startedCachingResources(int count);
	public void resourceCached();
	public void resourceAlreadyInCache();
	public void resourceCacheError();
	public void allResourcesCached();
}
