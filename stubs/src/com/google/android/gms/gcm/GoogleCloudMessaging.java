// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging
// (play-services-gcm is not served by any registry, and Google's push service cannot be
// reached from here): register hands out a registration id made from the sender id and keeps
// it until unregister forgets it. No message is ever delivered through it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private String registrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		if (registrationId == null) {
			registrationId = senderIds[0] + ":" + UUID.randomUUID();
		}
		return registrationId;
	}

	public synchronized void unregister() throws IOException {
		registrationId = null;
	}
}
