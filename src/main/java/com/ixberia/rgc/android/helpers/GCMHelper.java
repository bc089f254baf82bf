/*
 * Manages the device's Google Cloud Messaging registration. register4Push gets an ID from GCM and
 * reports it to the backend for the user; only after an HTTP 200 reply does it store the ID in
 * shared preferences, together with the current app version. getRegistrationId treats the stored
 * ID as absent when it is empty or was saved under a different app version, which forces
 * re-registration after an update. Registration and unregistration run either on a new thread or
 * on the caller's thread. The worker methods catch and log every exception, so their failures
 * never reach the caller.
 */
package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.PushRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class GCMHelper {

    private static final String LOG_TAG = "GCMHelper";

    private static final String PREF_APP_VERSION = "pref_app_version";
    private static final String PREF_PUSHREG_ID = "pref_pushreg_id";

    private GCMHelper() {
    }

    /**
     * Returns false only when Play Services are unavailable; true means either that a valid ID
     * already exists or that a registration attempt was started, not that it succeeded. With
     * useSeparateThread the blocking GCM and network calls leave the caller's thread, which
     * Android requires when calling from the main thread.
     */
    public static boolean register4Push(final int userId, final Context context, boolean useSeparateThread) {
        Log.i(LOG_TAG, "Register4Push");
        boolean result = true;
        if (SystemHelper.checkPlayServices(context)) {
            String regid = getRegistrationId(context.getApplicationContext());
            // getRegistrationId returns an empty string rather than null, so the null test is only
            // a guard.
            if (regid == null || regid.isEmpty()) {
                if (useSeparateThread) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            sendPushRegistrationRequest(userId, context);
                        }
                    };
                    t.start();
                } else {
                    sendPushRegistrationRequest(userId, context);
                }
            }
        } else {
            Log.i(LOG_TAG, "No valid Google Play Services APK found.");
            result = false;
        }

        return result;
    }

    /**
     * Returns false when Play Services are missing or no current ID is stored; true only means
     * unregistration was started.
     */
    public static boolean unregisterFromPush(final Context context, boolean useSeparateThread) {
        boolean result = true;
        if (SystemHelper.checkPlayServices(context)) {
            String regid = getRegistrationId(context.getApplicationContext());
            if (regid != null && !regid.isEmpty()) {
                if (useSeparateThread) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            sendPushUnRegistrationRequest(context);
                        }
                    };
                    t.start();
                } else {
                    sendPushUnRegistrationRequest(context);
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The app version is saved next to the ID so that getRegistrationId can reject the ID after an
     * upgrade; commit writes synchronously and reports whether it succeeded.
     */
    private static boolean storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = SystemHelper.getSharedPreferences(context);
        int appVersion = SystemHelper.getAppVersion(context);
        Log.i(LOG_TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_PUSHREG_ID, regId);
        editor.putInt(PREF_APP_VERSION, appVersion);

        return editor.commit();
    }

    /**
     * Only the ID is removed and the stored app version stays; the next getRegistrationId call
     * reports no registration.
     */
    public static boolean makeRegistrationIdTransient(Context context) {
        final SharedPreferences prefs = SystemHelper.getSharedPreferences(context);
        return prefs.edit().remove(PREF_PUSHREG_ID).commit();
    }


    /**
     * Unregisters the device from GCM and removes the stored registration ID.
     */
    private static void sendPushUnRegistrationRequest(final Context context) {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            gcm.unregister();
            // The ID is removed only after gcm.unregister returns; if that call throws, the stored
            // ID stays and a later call can retry.
            SharedPreferences prefs = context.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
            prefs.edit().remove(PREF_PUSHREG_ID).commit();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "PushRegistration failed", ex);
        }
    }

    /**
     * Registers the device at GCM, sends the registration ID to the backend and,
     * if the backend accepted it, stores it locally.
     */
    private static void sendPushRegistrationRequest(final int userId, final Context context) {
        try {
            Log.i(LOG_TAG, "Sending Push registration for user: " + userId);
            // Non-positive user IDs are rejected before GCM is contacted, so no ID is requested
            // without a user.
            if (userId > 0) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                String regid = gcm.register(RGCApplication.PUSH_SENDER_AUTHENTICATION);
                String msg = "Device registered, registration ID=" + regid;

                Log.i(LOG_TAG, msg);

                // Because the ID is stored only after the backend accepts it, a failed report
                // leaves nothing saved, and the next register4Push tries again.
                if (sendRegistrationIdToBackend(userId, regid)) {
                    storeRegistrationId(context, regid);
                }
            } else {
                Log.e(LOG_TAG, "UserId needed for PushRegistration.");
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "PushRegistration failed", ex);
        }
    }

    private static boolean sendRegistrationIdToBackend(final int userId, String regid) throws IOException, ParserConfigurationException, SAXException {
        // The signup URL takes precedence when it is set; otherwise the general web service URL is
        // used, with the fixed credentials and the default language.
        PushRegistrar sync = new PushRegistrar(new URL((RGCApplication.WEBSERVICE_SIGNUP_URL != null) ? RGCApplication.WEBSERVICE_SIGNUP_URL : RGCApplication.WEBSERVICE_URL), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.DEFAULT_LANGUAGE);

        int resultCode = sync.sendPushRegistrationReq(userId, regid);
        Log.i(LOG_TAG, "sendRegistrationIdToBackend: " + resultCode);
        // Any other status, for example 201 or 500, counts as a rejection.
        return (resultCode == HttpURLConnection.HTTP_OK);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = SystemHelper.getSharedPreferences(context);
        String registrationId = prefs.getString(PREF_PUSHREG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(LOG_TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, treat the registration ID as missing.
        int registeredVersion = prefs.getInt(PREF_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = SystemHelper.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(LOG_TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

}
