/*
 * Handles incoming push messages: onReceive accepts only the C2DM receive action, takes the text
 * from the payload extra or else the message extra, and calls createNotification for non-empty
 * text. createNotification stores the text in the app preferences under C2D_MESSAGE and makes sure
 * the default notification channel exists on Android 8.0 and later. It then posts a notification
 * that opens the startup activity. Every message uses the same notification id, so a new one
 * replaces the previous notification rather than adding another.
 */
package com.ixberia.rgc.android.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;

public class C2DMMessageReceiver extends BroadcastReceiver {

	/**
	 * Preferences key under which the latest message text is kept; the notification itself shows
	 * only fixed strings.
	 */
	public static final String C2D_MESSAGE = "C2D_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		Log.i("RGC C2DM", "Message Receiver called");
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.i("RGC C2DM", "Received message");

			// extract the payload from the message
			String payload = intent.getStringExtra("payload");
			
			if (payload == null) {
				payload = intent.getStringExtra("message");
			}
			Log.i("RGC C2DM", "dmControl: payload = " + payload);
			// Missing or empty text produces no notification and leaves the stored message
			// unchanged.
			if (payload != null && !payload.isEmpty()) {
				createNotification(context, payload);
			}
		}
	}

	public void createNotification(Context context, String payload) {
		String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		
		final String NOTIFICATION_DEFAULT_CHANNEL_ID = "NOTIFICATION_DEFAULT_CHANNEL_ID";
		Class<?> startupActivityClass = RGCApplication.STARTUP_CLASS;

		Intent notificationIntent = new Intent(context, startupActivityClass);

		// Uses the app's configured colour resource if one is set, otherwise the tab bar
		// background colour; the same value serves as the notification accent and the LED colour.
		int NOTIFICATION_COLOR = ResourcesCompat.getColor(
				context.getResources(),
				RGCApplication.NOTIFICATION_COLOR != null ? 
						RGCApplication.NOTIFICATION_COLOR : R.color.TABBAR_BACKGROUND_COLOR,
				context.getTheme());
		
		// NEW_TASK is required because the activity is started from a receiver context rather than
		// an activity. An explicit mutability flag is required for pending intents on recent
		// Android versions.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);

		SharedPreferences pref = context.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		pref.edit().putString(C2D_MESSAGE, payload).apply();
		
		// A fixed id means each notify call replaces the earlier notification.
		final int NOTIFICATION_ID = 1;

		int NOTIFICATION_ICON_RID = RGCApplication.NOTIFICATION_ICON_RID == null ?
				R.drawable.icon : RGCApplication.NOTIFICATION_ICON_RID;
		// Notification channels exist only from API 26. Creating a channel that already exists is
		// allowed, so this runs on every message.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.notification_default_channel_name);
            String description = context.getString(R.string.notification_default_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_DEFAULT_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            mNotificationManager.createNotificationChannel(mChannel);
		}
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context, NOTIFICATION_DEFAULT_CHANNEL_ID)
		        .setSmallIcon(NOTIFICATION_ICON_RID)
		        .setContentTitle(context.getText(R.string.message))
		        .setContentText(context.getText(R.string.newMessageReceived))
		        .setContentIntent(contentIntent)
		        .setAutoCancel(true)
		        .setColor(NOTIFICATION_COLOR);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);	
		// LED on for 1000 ms and off for 2000 ms.
		mBuilder.setLights(NOTIFICATION_COLOR, 1000, 2000);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

}
