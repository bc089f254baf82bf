package com.ixberia.rgc.android.calendar.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class which is responsible to handle server communication regarding event
 * registration.
 * 
 */
public class EventHandler {

	private static final String URL_SUFFIX = "/event";
	/**
	 * Drops the last path segment of the web service URL; "x/y/z" becomes "x/y", and "/event" is
	 * appended to that.
	 */
	private static final String URL = RGCApplication.WEBSERVICE_URL.substring(
			0, RGCApplication.WEBSERVICE_URL.lastIndexOf("/"));
	private static final String PARAMETER_UID = "cl";
	private static final String PARAMETER_REG = "reg";
	private static final String PARAMETER_SCR = "scr";
	private static final String SCREEN_DBID = "dbid";
	private static final String SP_UID = "userid";
	public static final String REGISTERED_EVENTS = "reg_events";
	/**
	 * Stored format is "dbid?validTo#dbid?validTo#". Neither a dbid nor a date may contain these
	 * delimiters.
	 */
	public static final String EVENT_DELIMITER = "#";
	public static final String EVENT_DATE_DELIMITER = "?";
	
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 10000;
	/**
	 * Shared cache of the stored map. It is loaded once and reused until deleteAllEvents resets
	 * it, so changes must go through this class.
	 */
	private static Map<String, String> events = null;

	public enum RequestType {
		/**
		 * The value is sent as the reg parameter.
		 */
		REGISTER(1), UNREGISTER(0);

		private int value;

		private RequestType(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	private static MenuScreen menuScreen = null;

	public synchronized static MenuScreen getMenuScreen() {
		return menuScreen;
	}

	public synchronized static void setMenuScreen(MenuScreen menuScreen) {
		EventHandler.menuScreen = menuScreen;
	}

	/**
	 * Private constructor to make instantiation impossible
	 */
	private EventHandler() {

	}

	/**
	 * Creates the registration URL for the given item and the given action. The
	 * action can either be REGISTER or UNREGISTER.
	 * 
	 * @param item
	 *            the item which is currently evaluated
	 * @param context
	 *            the context of the application
	 * @param type
	 *            the type of action, can either be REGISTER or UNREGISTER
	 * @return the registration URL
	 */
	private static String createRegistrationUrl(TaggedMenuItem item,
			Context context, RequestType type) {
		SharedPreferences sp = context.getSharedPreferences(
				RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		// Without a stored user id, 0 is sent.
		int userId = sp.getInt(SP_UID, 0);
		// Builds, for example, URL + "/event?cl=42&reg=1&scr=" + dbid.
		return URL + URL_SUFFIX + "?" + PARAMETER_UID + "=" + userId
				+ "&" + PARAMETER_REG + "=" + type.getValue() + "&" + PARAMETER_SCR
				+ "=" + item.getTarget().getProperties().get(SCREEN_DBID);
	}

	/**
	 * Deletes the registration of the user for an event.
	 * 
	 * @param item
	 *            the item which is to be unregistered
	 * @param context
	 *            the context of the application
	 * @return true if the request worked, otherwise false
	 */
	public static boolean unRegisterFromEvent(TaggedMenuItem item,
			Context context) {
		// When the item is not registered locally, the call succeeds without a request.
		boolean ret = getRegisteredEvents(context).get(
				item.getTarget().getProperties().get(SCREEN_DBID)) == null;
		if (!ret) {
			// send the request to the server
			String url = createRegistrationUrl(item, context, RequestType.UNREGISTER);
			ret = sendRequestToServer(url);
			if (ret) {
				// remove the event id from the local user storage
				removeEventLocal(item, context);
			}
		}
		return ret;
	}

	/**
	 * Registers the user for notifications on a given event.
	 * 
	 * @param item
	 *            the item which is to be registered
	 * @param context
	 *            the context of the application
	 * @return true if the request worked, otherwise false
	 */
	public static boolean register4Event(TaggedMenuItem item, Context context) {
		// When the item is already registered locally, the call succeeds without a request.
		boolean ret = getRegisteredEvents(context).get(
				item.getTarget().getProperties().get(SCREEN_DBID)) != null;
		if (!ret) {
			// send the request to the server
			String url = createRegistrationUrl(item, context, RequestType.REGISTER);
			ret = sendRequestToServer(url);
			if (ret) {
				// add the event id to the local user storage
				addEventLocal(item, context);
			}
		}
		return ret;
	}

	/**
	 * Removes the given item from the local storage
	 * 
	 * @param item
	 * @param context
	 */
	private static void removeEventLocal(TaggedMenuItem item, Context context) {
		Map<String, String> e = getRegisteredEvents(context);
		e.remove(item.getTarget().getProperties().get(SCREEN_DBID));
		saveChanges(context);
	}
	
	/**
	 * Adds the given item to the local storage
	 * @param item
	 * @param context
	 */
	private static void addEventLocal(TaggedMenuItem item,
			Context context) {
		Map<String, String> e = getRegisteredEvents(context);
		// The dbid property is cast to String, so it must be one. validTo is kept as the expiry
		// date; a missing one as "null", as saveChanges writes it, which sorts after every date.
		e.put((String) item.getTarget().getProperties().get(SCREEN_DBID), String.valueOf(item.getValidTo()));
		saveChanges(context);
	}
	

	/**
	 * Saves all changes made to the events to the shared preferences
	 * @param context
	 */
	private static void saveChanges(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		StringBuilder sb = new StringBuilder();
		// Writes the cached map, so getRegisteredEvents must have loaded it first. Every entry
		// ends with the delimiter, including the last.
		for(String dbid : events.keySet()){
			sb.append(dbid);
			sb.append(EVENT_DATE_DELIMITER);
			sb.append(events.get(dbid));
			sb.append(EVENT_DELIMITER);
		}
		editor.putString(REGISTERED_EVENTS, sb.toString());
		editor.commit();
		// Returns the same cached map, since events is already set.
		events = getRegisteredEvents(context);
	}

	/**
	 * Sends the created url to the server and examines the response.
	 * 
	 * @param url
	 *            the url which is sent to the server
	 * @return true if the request worked, otherwise false
	 */
	protected static boolean sendRequestToServer(String url) {
		// A null url counts as success and sends no request.
		boolean ret = true;
		if (url != null) {
			HttpClient mClient = new DefaultHttpClient();
			HttpParams httpParameters = mClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = mClient.execute(get);
				// Only status 200 counts. Any other status, or any exception, yields false and is
				// logged.
				ret = (response.getStatusLine().getStatusCode() == 200);
			} catch (Exception e) {
				Log.i(EventHandler.class.toString(),
						"Error on registration for event", e);
				ret = false;
			} finally {
				mClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}

	/**
	 * Returns a map which contains all events the user is currently registered
	 * to. The events are returned as map with the internal event id (dbid) as a key
	 * and the date when this event finally is outdated as a value
	 * 
	 * @param context
	 *            the context of the application to access the local storage
	 * @return a map which (internal id <-> date until the event is valid)
	 */
	public static Map<String, String> getRegisteredEvents(Context context) {
		if (events == null) {
			SharedPreferences preferences = context.getSharedPreferences(
					RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
			String events = preferences.getString(REGISTERED_EVENTS, "");
			Map<String, String> map = new TreeMap<String, String>();
			if (!events.equals("")) {
				// split drops the trailing empty piece after the last "#". "#" has no special
				// meaning in a regex.
				String elements[] = events.split(EVENT_DELIMITER);
				for (String element : elements) {
					// Every element needs a "?". Without one, indexOf gives -1 and substring
					// throws.
					int pos = element.indexOf(EVENT_DATE_DELIMITER);
					String idString = element.substring(0, pos);
					String date = element.substring(pos + 1);
					map.put(idString, date);
				}
			}
			EventHandler.events = map;
		}
		// Returns the live cached map. Changes to it stay in memory only until saveChanges runs.
		return events;
	}
	
	/**
	 * Evaluates if the user is locally registered for the given event
	 * @param context
	 * @param item
	 * @return true if the item is registered for an event (thus the notification is enabled)
	 * 			false if the item is either not an event or the user is not registered for it
	 */
	public static boolean isRegistered4Event(Context context, TaggedMenuItem item) {
		Map<String, String> registrations = EventHandler.getRegisteredEvents(context);
		boolean ret = false;
		// Items without a dbid are never registered.
		String dbid = (String) item.getTarget().getProperties().get(SCREEN_DBID);
		if(dbid != null){
			ret = registrations.get(dbid) != null;
		}
		return ret;
	}
	
	/**
	 * Deletes all events the user is currently registered to
	 * @param context
	 */
	public static void deleteAllEvents(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(REGISTERED_EVENTS);
		editor.commit();
		// Clears the cache so the next read reloads from storage.
		events = null;
	}
	
	/**
	 * Cleans up all locally registered events which are not longer valid.
	 * @param context
	 */
	public static void cleanUpLocalEvents(Context context){
		Map<String, String> m = EventHandler.getRegisteredEvents(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentDate = sdf.format(new Date());
		for(Iterator<String> it = m.keySet().iterator(); it.hasNext();){
			String dbid = it.next();
			// Compares date strings, which matches date order only when stored dates use the same
			// yyyy-MM-dd form. An entry is dropped from the day after its date.
			if(currentDate.compareTo(m.get(dbid)) > 0){
				it.remove();
			}
		}
		// Persists even when nothing was removed.
		saveChanges(context);
	}
	
	/**
	 * Returns the stored string with all registered events
	 * @param context
	 * @return string which represents all currently registered events
	 */
	public static String getString(Context context){
		// Loads the cache first. The returned string is read from storage, not built from the
		// cache.
		getRegisteredEvents(context);
		SharedPreferences preferences = context.getSharedPreferences(
				RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		return preferences.getString(REGISTERED_EVENTS, "");
	}

}
