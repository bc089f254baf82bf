/*
 * Handles push registration results. onReceive takes the registration id from the C2DM
 * registration broadcast and returns early when none is given. It logs the device id if the system
 * permits reading it, builds a PushRegistrar for the signup URL or else the general web service
 * URL, and starts PushRegisterTask. The task saves the id in the app preferences and sends it to
 * the server together with the stored user id. The id and context are kept in fields so the
 * background task can read them after onReceive returns.
 */
package com.ixberia.rgc.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.PushRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class C2DMRegistrationReceiver extends BroadcastReceiver {
	
	private String pushRegistrationId;
	private Context context;
	private String imei;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();

		Log.i("RGC C2DM", "Registration Receiver called");
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			Log.i("RGC C2DM", "Received registration ID");
			pushRegistrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			Log.e("RGC C2DM", "dmControl: registrationId = " + pushRegistrationId
					+ ", error = " + error);
			// With no id, for example when only the error extra is set, nothing is stored or sent.
			if (pushRegistrationId == null) {
				return;
			}

	        TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        // Only logged; Android 10 and later give the device id to privileged apps only.
	        try {
	        	imei = tMgr.getDeviceId();
	        } catch (SecurityException e) {
	        	// If the system refuses access, the device id is logged as null and registration
	        	// continues.
	        	imei = null;
	        }
	        Log.i("RGC PHONESTATE", "Imei: " + imei);            
			
	        PushRegistrar pushRegistrar = null;
			try {
				// The signup URL takes precedence when it is configured.
				pushRegistrar = new PushRegistrar(new URL(RGCApplication.WEBSERVICE_SIGNUP_URL != null ?
							RGCApplication.WEBSERVICE_SIGNUP_URL : RGCApplication.WEBSERVICE_URL),
						RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.DEFAULT_LANGUAGE);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			PushRegisterTask pushTask = new PushRegisterTask();
			pushTask.execute(new PushRegistrar[] { pushRegistrar });

		}
	}

	private class PushRegisterTask extends
			AsyncTask<PushRegistrar, Integer, Integer> {
		@Override
		protected Integer doInBackground(PushRegistrar... params) {
			SharedPreferences preferences = context.getSharedPreferences(
					RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("pushregid", pushRegistrationId);
			// commit writes synchronously, which is acceptable here because doInBackground runs
			// off the main thread.
			editor.commit();

			// 0 is sent when no user id has been stored yet.
			int userId = preferences.getInt("userid", 0);
			try {
				params[0].sendPushRegistrationReq(userId,
						pushRegistrationId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			// The result is not used; errors are only printed.
			return null;
		}
	}

}
