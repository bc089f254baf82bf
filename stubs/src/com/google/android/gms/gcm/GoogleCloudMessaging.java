// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging
// (play-services-gcm is not served by any registry, and Google's push service cannot be
// reached from here): registering and unregistering always fail with an IOException.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE: Google Cloud Messaging is not available";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		throw new IOException(SERVICE_NOT_AVAILABLE);
	}

	public void unregister() throws IOException {
		throw new IOException(SERVICE_NOT_AVAILABLE);
	}
}
