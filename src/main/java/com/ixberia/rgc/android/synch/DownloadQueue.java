/*
 * Downloads the resources of one category (images or PDFs) that are not yet cached into the root
 * directory that ExternalResources provides. The constructor filters the given URLs by file
 * extension and by cache presence, and queues the rest. startWithNAtATime then requests the queued
 * entries in order on the calling thread, reporting errors and already-cached hits to the
 * DownloadQueueListener. Before writing, each request checks that the target file's canonical path
 * stays under the root directory.
 */
package com.ixberia.rgc.android.synch;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

public class DownloadQueue implements DownloadDelegateListener {
	private DownloadQueueListener listener;
	private ExternalResources parent;
	private List<CacheResource> queue;
	private ResourceCategory resourceCategory;
	private String user;
	private String password;
	/**
	 * Limit on the number of entries requested in one pass; zero or less means no limit.
	 */
	private int nRequestsAtATime;
	private static final Logger LOGGER  = Logger.getLogger(DownloadQueue.class.getName());
	
	/**
	 * Only URLs whose extension matches the category and that are not yet cached are queued, so
	 * resourcesCount can be smaller than the set; for example, a .pdf URL with category IMAGE is
	 * dropped. Queue order follows the iteration order of the given set.
	 */
	public DownloadQueue(ExternalResources parent, Set<String> resourceURLStrings, ResourceCategory category, String user, String password, DownloadQueueListener listener) {
		this.parent=parent;
		this.user=user;
		this.password=password;
		this.resourceCategory=category;
		this.listener=listener;
		queue= new Vector<CacheResource>();
		for (String url:resourceURLStrings) {
			if (isResourceInCategory(url, resourceCategory) && !parent.existsInCache(url)) {
				CacheResource cr = new CacheResource(url);
				cr.setStatus(ReceiveStatus.QUEUED);
				queue.add(cr);
			}
		}
	}
	
	/**
	 * The limit is stored before the request pass runs, because requestNextNResourcesInQueue reads
	 * it from the field.
	 */
	public void startWithNAtATime(int n) {
		this.nRequestsAtATime=n;
		requestNextNResourcesInQueue();
	}
	
	public int resourcesCount() {
		return queue.size();
	}
	
	/**
	 * The category is judged by extension alone: IMAGE accepts .png, .jpg and .jpeg, and PDF
	 * accepts .pdf. A URL with no known extension gets a null mime type and is never in a
	 * category.
	 */
	private boolean isResourceInCategory(String url, ResourceCategory cat) {
		boolean inCategory=false; 
		MimeType mime=ExternalResources.getMimeTypeForResource(url);
		switch(cat) {
		case IMAGE:  
			if (mime==MimeType.JPEG || mime==MimeType.PNG) {
				inCategory=true;
			}
			break;
		case PDF: 
			if (mime==MimeType.PDF) {
				inCategory=true;
			}
			break;
		default:
			inCategory=false;		
			
		}
		
		return inCategory;
	}
	
	/**
	 * Returns true when a download was attempted, even if it failed (logged and reported to the
	 * listener); returns false only when the file was already cached.
	 */
	private boolean cacheResource(String urlStr) {
		boolean requested=false;
		if (!parent.existsInCache(urlStr)) {
			try {
				URL url = new URL(urlStr);
				File base = getFilesDir();
				File f = parent.getFileForURL(url);
				// Rejects a file that would resolve outside the base directory.
				if (!isInsideDir(base, f)) {
					throw new IOException("Resource path outside of files dir: " + urlStr);
				}
				Synchronizer.writeURLContentsToFile(url, null, user, password, f, null);
			} catch (Exception e) {
				LOGGER.warning(e.getClass().getSimpleName()+e.getMessage());
				listener.queueResourceErrorOccurred();
			}
			requested=true;
		} else {
			listener.queueResourceAlreadyInCache();
		}
		return requested;
	}
	
	
	private void checkAllResponded() {
		//TODO check if all have responded
	}
	
	/**
	 * Walks the queue in insertion order and only takes QUEUED entries. With a positive limit, i
	 * counts the requested entries and the loop stops at the first QUEUED entry past the limit;
	 * for example, limit 2 with three queued entries requests the first two and leaves the third
	 * QUEUED. An entry found already cached is marked RECEIVED, and an attempted one stays
	 * REQESTED.
	 */
	private void  requestNextNResourcesInQueue() {
		int i=0;
		for (CacheResource cr:queue) {
			if (cr.getStatus()==ReceiveStatus.QUEUED) {
				if (nRequestsAtATime>0) {
					if (i++<nRequestsAtATime) {
						cr.setStatus(ReceiveStatus.REQESTED);
						if (!cacheResource(cr.getUrl())) {
							cr.setStatus(ReceiveStatus.RECEIVED);
						}
					} else {
						break;
					}
				} else {
					cr.setStatus(ReceiveStatus.REQESTED);
					if (!cacheResource(cr.getUrl())) {
						cr.setStatus(ReceiveStatus.RECEIVED);
					}
				}
			}
		}
		checkAllResponded();
	}

	/**
	 * Canonical paths resolve '..' and symbolic links before the comparison. Adding the separator
	 * to the base keeps a sibling such as /data/app2 from matching a base of /data/app. A null
	 * base falls back to the current working directory.
	 */
	private static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = (base != null ? base : new File("")).getCanonicalPath();
		String filePath = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	private File getFilesDir() {
		return parent.getRootDir();
	}

}
