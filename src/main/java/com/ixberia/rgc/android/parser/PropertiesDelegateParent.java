/*
 * Callback through which PropertiesDelegate delivers its finished key-to-value map to the delegate
 * that started it.
 */
package com.ixberia.rgc.android.parser;

import java.util.Map;

public interface PropertiesDelegateParent {
	public void propertiesParsed(Map<String, Object> props);
}
