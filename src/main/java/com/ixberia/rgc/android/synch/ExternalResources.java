package com.ixberia.rgc.android.synch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ixberia.rgc.android.JRETestSettings;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.model.URLScreen;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ExternalResources {

	/**
	 * URLs with this prefix name an app resource, either a numeric id or a drawable name, and are
	 * treated as always cached.
	 */
	private static final String LOCAL_PREFIX = "local://";

	private static final Logger LOGGER  = Logger.getLogger(ExternalResources.class.getName());
	
	/**
	 * Created eagerly; both getInstance overloads return this same object.
	 */
	private static ExternalResources INSTANCE = new ExternalResources();
	
	private ExternalResources() {}

	public static ExternalResources getInstance() {
		return getInstance(null);
	}

	/**
	 * Only the first non-null context is kept, as its application context, so later calls cannot
	 * replace it. getRootDir needs this context when internal storage is chosen outside the JRE
	 * test setting.
	 */
	public static ExternalResources getInstance(Context context) {
		if (context != null && INSTANCE.context == null) {
			INSTANCE.context = context.getApplicationContext();
		}
		return INSTANCE;
	}
	
	/**
	 * Read by getRootDir only when rootDir is first created; changing it later does not move the
	 * cached root.
	 */
	private boolean useInternal;
	public void useInternalStorage(boolean useInteral) {
		this.useInternal=useInteral;
	}
	
	/**
	 * Returns false for a malformed URL or for a '.' or '..' last segment; otherwise it returns
	 * what File.delete reports, which is false if the file is missing.
	 */
	public boolean deleteFromCache(String urlStr) {
		try {
			URL url = new URL(urlStr);
			File f = getFileForURL(url);
			if (f != null) {
				return f.delete();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	public boolean existsInCache(String urlStr) {
		if (urlStr.length()>=LOCAL_PREFIX.length() && urlStr.startsWith(LOCAL_PREFIX)) {
			return true;
		} else {
			try {
				URL url = new URL(urlStr);
				File f = getFileForURL(url);
				if (f != null) {
					return f.exists();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return false;		
		}
	}
	
	/**
	 * Decided only by how the string ends, and case-sensitively, so '.PNG' or a trailing query
	 * string gives null.
	 */
	public static MimeType getMimeTypeForResource(String url) {
		
		MimeType mimeType = null;
		if (url.endsWith(".png")) {
			mimeType = MimeType.PNG;
		} else if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
			mimeType = MimeType.JPEG;
		} else if (url.endsWith(".pdf")) {
			mimeType = MimeType.PDF;
		}
		return mimeType;
	}

	
	public File getFileForURL(URL url) {
		return getFileForURL(url.getFile());
	}

	private Context context;
	private File rootDir;
	
	/**
	 * Built once and then reused. The base is the test XML directory when running in the JRE;
	 * otherwise it is the app's internal files directory or external storage, depending on
	 * useInternal. The configured app directory name is appended to that base.
	 */
	public File getRootDir() {
		if (rootDir==null) {
			rootDir = new File(JRETestSettings.getInstance().isRunningInJRE() ? JRETestSettings.getInstance().getXmlDir() : useInternal ? context.getFilesDir() : Environment.getExternalStorageDirectory(), PersistentStorageSettings.getInstance().getAppDirName());
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
		}
		return rootDir;
	}
	
	/**
	 * Maps a URL path to its cache file by keeping only the last segment, so URLs with the same
	 * file name share one cache file. For example, '/a/img/logo.png' and '/b/logo.png' both map to
	 * root/logo.png.
	 */
	public File getFileForURL(String path) {
		// URL.getFile keeps the query, which is why the marker can appear here; only a trailing
		// marker is stripped, so '/x/a.png?req_origin=app' becomes '/x/a.png'.
		if (path.endsWith("?req_origin=app")) {
			path=path.replace("?req_origin=app", "");
		}
		
		// cached files are stored flat in the root dir under their last path segment
		String[] fSplit = path.split("/");
		String name = fSplit[fSplit.length-1];
		// These names would make the File point at the root or its parent, so null is returned and
		// every caller must check for it.
		if (name.equals("..") || name.equals(".")) {
			return null;
		}
		
		File fDir=getRootDir();
		if (!fDir.exists()) {
			fDir.mkdir();
		}
		return new File(fDir, name);
	}

	/**
	 * Collects every resource URL in the response, then downloads each one not yet cached, one at
	 * a time on the calling thread. Listeners get the total first, then one cached or
	 * already-in-cache event per URL, then the finish event; a download that throws fires neither.
	 * A null file is logged but still reported as cached and not counted as failed. Returns the
	 * failure ratio: 1 failure among 4 URLs gives 0.25, and an empty set gives 0.
	 */
	public float cacheAllResourcesForSynchResp(SynchResp sr, List<CacheListener> cacheListeners, String user, String password) {
	    Set<String> resourceURLs = resourceNamesForSynchResp(sr);
	    int failed = 0;
	    fireStartedCachingResources(resourceURLs.size(), cacheListeners);
	    for (String urlStr : resourceURLs) {
	    	if (!existsInCache(urlStr)) {
	    		try {
	    			URL url = new URL(urlStr);
	    			File f = getFileForURL(url);
	    			if (f != null) {
	    				Synchronizer.writeURLContentsToFile(url, null, user, password, f, null);
	    			} else {
	    				LOGGER.warning("Unable to write to SD card");
	    			}
	    			fireResourceCached(cacheListeners);
	    		} catch (Exception e) {
	    			failed++;
	    			LOGGER.warning(urlStr + " --> error on retrieving file: " + e.toString());
	    		}
	    	} else {
	    		LOGGER.fine("cacheResource resource already exists, ignoring: " + urlStr);
	    		fireResourceAlreadyInCache(cacheListeners);
	    	}
	    }
	    fireAllResourcesCached(cacheListeners);
		return resourceURLs.size() > 0 ? (float) failed / resourceURLs.size() : 0;
	}
	
	private static void fireStartedCachingResources(int resCount, List<CacheListener> cacheListeners) {
		for (CacheListener l:cacheListeners) {
			l.startedCachingResources(resCount);
		}
	}
	
	private static void fireResourceCached(List<CacheListener> cacheListeners) {
		for (CacheListener l:cacheListeners) {
			l.resourceCached();
		}
	}
	
	private static void fireResourceAlreadyInCache(List<CacheListener> cacheListeners) {
		for (CacheListener l:cacheListeners) {
			l.resourceAlreadyInCache();
		}
	}
	
	private static void fireAllResourcesCached(List<CacheListener> cacheListeners) {
		for (CacheListener l:cacheListeners) {
			l.allResourcesCached();
		}
	}
	
	
	/**
	 * A set is used so that a URL referenced from several screens is downloaded only once.
	 */
	public  Set<String> resourceNamesForSynchResp(SynchResp sr) {
		return resourceNamesForAppContents(sr.getContents());
	}

	public  Set<String> resourceNamesForAppContents(
			Map<String, Content> map) {
		// Null contents and contents without a screen are skipped.
		Set<String> resourceNames = new HashSet<String>();
		for (Content c : map.values()) {
			if (c!=null && c.getScreen()!=null) {
				addResourcesForScreen(c.getScreen(), resourceNames);
			}
		}
		return resourceNames;
	}

	/**
	 * Dispatches on the runtime screen type and recurses into the targets of menu items, actions
	 * and banner buttons. A null target, or any other screen type, adds nothing. There is no
	 * visited set, so the screen graph must have no cycles.
	 */
	private  void addResourcesForScreen(Screen screen, Set<String> resourceNames) {
		if (screen instanceof MenuScreen) {
			addResourcesForMenuScreen((MenuScreen)screen, resourceNames);
		} else if (screen instanceof ImageScreen || screen instanceof PDFScreen|| screen instanceof MapPinScreen) {
			addResourcesForURLScreen((URLScreen)screen, resourceNames);
		} else if (screen instanceof POIScreen) {
			for (POIScreen.Poi poi:((POIScreen)screen).getPois()) {
				addResourcesForPOI(poi, resourceNames);
			}
		} else if (screen instanceof BannerTextScreen) {
			addResourcesForBannerTextScreen((BannerTextScreen)screen, resourceNames);
		} else if (screen instanceof ActionScreen) {
			addResourcesForActionScreen((ActionScreen)screen, resourceNames);
		}
	}

	private void addResourcesForActionScreen(ActionScreen screen,
			Set<String> resourceNames) {
		for (Action a:screen.getActions()) {
			if (a instanceof ScreenAction) {
				addResourcesForScreen(((ScreenAction)a).getTarget(), resourceNames);
			}
		}
		
	}

	private void addResourcesForBannerTextScreen(BannerTextScreen screen,
			Set<String> resourceNames) {
		if (screen.getImg()!=null) {
			addResourcesForImageItem(screen.getImg(), resourceNames);
		}
		if (screen.getButton()!=null) {
			addResourcesForScreen(screen.getButton().getTarget(), resourceNames);
		}
	}

	private void addResourcesForImageItem(ImageItem it,
			Set<String> resourceNames) {
		 if (it.getUrl()!=null) {
			 resourceNames.add(it.getUrl());
		 } else {
			 LOGGER.fine("url of image item is nil or already contained.");
		 }
	}

	private void addResourcesForURLScreen(URLScreen screen, Set<String> resourceNames) {
		if (screen.getUrl()!=null) {
			    resourceNames.add(screen.getUrl());
		}
	}

	private void addResourcesForPOI(POIScreen.Poi poi, Set<String> resourceNames) {
		if (poi.getLogo()!=null) {
			resourceNames.add(poi.getLogo());
		}
		if (poi.getThumb()!=null) {
			resourceNames.add(poi.getThumb());
		}
		if (poi.getAmendMenu()!=null) {
			for (MenuItem it:poi.getAmendMenu().getMenuItems()) {
				if (it.getImg()!=null) {
					resourceNames.add(it.getImg());
				}
				addResourcesForScreen(it.getTarget(), resourceNames);
			}
		}
	}

	private  void addResourcesForMenuScreen(MenuScreen screen, Set<String> resourceNames) {
		if (screen.getImg()!=null&&screen.getImg().getUrl()!=null) {
			resourceNames.add(screen.getImg().getUrl());
		}
		for (MenuItem it:screen.getMenuItems()) {
			if (it.getImg()!=null) {
				resourceNames.add(it.getImg());
			}
			addResourcesForScreen(it.getTarget(), resourceNames);
		}
	}

	

	public File filePathForCachedFile(String urlStr, Context ctx) {
		File file = null;
		if (urlStr.length() >= LOCAL_PREFIX.length() && urlStr.startsWith(LOCAL_PREFIX)) {
			String resIdStr = urlStr.substring(LOCAL_PREFIX.length());
		} else if (existsInCache(urlStr)) {
			try {
				URL url = new URL(urlStr);
				file = getFileForURL(url);
			} catch (MalformedURLException e) {
				LOGGER.warning(urlStr + ": " + e.getClass().getSimpleName() + " " + e.getMessage());
			}
		}
		return file;
	}
	
	
	public Drawable drawableFromCache(String urlStr, Context ctx) {
		Drawable drawable = null;
		if (urlStr.length() >= LOCAL_PREFIX.length() && urlStr.startsWith(LOCAL_PREFIX)) {
			String resIdStr = urlStr.substring(LOCAL_PREFIX.length());
			try {
				int resId = Integer.parseInt(resIdStr.toLowerCase());
				drawable = ctx.getResources().getDrawable(resId);
			} catch (Exception e) {
				// not a numeric id, look the drawable up by its name without extension
				if( resIdStr.indexOf(".")!=-1 ) {
					resIdStr=resIdStr.substring( 0, resIdStr.lastIndexOf( "." ) );
				}
				int resId = ctx.getResources().getIdentifier(resIdStr.toLowerCase(), "drawable",
						ctx.getPackageName());
				if (resId != 0) {
					drawable = ctx.getResources().getDrawable(resId);
				}
			}
		} else if (existsInCache(urlStr)) {
			try {
				URL url = new URL(urlStr);
				File f = getFileForURL(url);
				if (f != null) {
					drawable = Drawable.createFromPath(f.getAbsolutePath());
				}
			} catch (MalformedURLException e) {
				LOGGER.warning(urlStr  + ": " + e.getClass().getSimpleName() + " "
							+ e.getMessage());
			}
		}
		return drawable;
	}
	
	public Drawable drawableFromCacheOrWeb(String urlStr, Context ctx, String user, String password) {
		Drawable d = drawableFromCache(urlStr, ctx);
		if (d == null) {
			File f=null;
			try {
				URL url = new URL(urlStr);
				f = getFileForURL(url);
				if (f != null) {
					Synchronizer.writeURLContentsToFile(url, null, user, password, f, null);
					d = Drawable.createFromPath(f.getAbsolutePath());
				} else {
					LOGGER.warning("Unable to write to SD card");
				}
			} catch (Exception e) {
				LOGGER.warning(urlStr + " --> " + (f != null ? f.getAbsolutePath() : null) + ": " + e.getClass().getSimpleName() + " "
						+ e.getMessage());
			}
		}
		return d;
	}

	public int getResourceForUrl(String urlStr) {
		if (urlStr.length() >= LOCAL_PREFIX.length() && urlStr.startsWith(LOCAL_PREFIX)) {
			String resIdStr = urlStr.substring(LOCAL_PREFIX.length());
			try {
				return Integer.parseInt(resIdStr.toLowerCase());
			} catch (Exception e) {
            // do nothing
			}
		}
		return 0;
	}
	
	
}
