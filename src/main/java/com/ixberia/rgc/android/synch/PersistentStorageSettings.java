/*
 * Holds the app directory name that ExternalResources appends to its storage base. It also
 * forwards the internal-storage choice to ExternalResources, together with a context. Both
 * settings must be made before getRootDir first runs, because the root is fixed at that point.
 */
package com.ixberia.rgc.android.synch;

import android.content.Context;

public class PersistentStorageSettings {
	private static final PersistentStorageSettings INSTANCE = new PersistentStorageSettings();
	private String appDirName="rgcDefault";
	public PersistentStorageSettings() {}
	public String getAppDirName() {
		return appDirName;
	}
	
	public void setAppDirName(String appDirName) {
		this.appDirName = appDirName;
	}
	public static PersistentStorageSettings getInstance() {
		return INSTANCE;
	}
	
	public void useInternalStorage(Context contxt, boolean useInternal) {
		ExternalResources.getInstance(contxt).useInternalStorage(useInternal);
	}
	
}
