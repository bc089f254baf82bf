package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * Start an externe app
 * 
 */
public class StartAppScreen extends Screen {

	/**
	 * Holds the package name of the app to start; the constructor goes through the setter, so both
	 * paths store the value the same way, null included.
	 */
	private String packagename;

	/**
	 * Constructor
	 * 
	 * @param packagename
	 *            Package name of extern application you want to start. Refer
	 *            {@link http
	 *            ://developer.android.com/guide/topics/manifest/manifest
	 *            -element.html}
	 */
	public StartAppScreen(String packagename) {
		super();

		this.setPackagename(packagename);
	}

	/**
	 * @return the packagename
	 */
	public String getPackagename() {
		return packagename;
	}

	/**
	 * @param packagename
	 *            the packagename to set
	 */
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

}
