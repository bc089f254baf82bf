/*
 * Configures the framework when the hotel app's process starts, by filling RGCApplication's static
 * settings from resources and constants. It sets the preferences name, the web service endpoint
 * and credentials, the languages, the default phone, the startup, tab host and five tab
 * activities, a handler for the room-service screen, drawables, the server content ids and the
 * storage directory. All of it runs in onCreate after the superclass's onCreate, so components
 * that start later in the process find these statics already set. The ID_ constants are the keys
 * of app contents, e.g. getAppContents().get(ID_GESCHICHTE).
 */
package com.ixberia.tyrol.android;

import android.content.Intent;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.PersistentStorageSettings;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.activity.AktivScreenActivity;
import com.ixberia.tyrol.android.activity.AktuellesScreenActivity;
import com.ixberia.tyrol.android.activity.HotelScreenActivity;
import com.ixberia.tyrol.android.activity.RoomServiceActivity;
import com.ixberia.tyrol.android.activity.ServiceScreenActivity;
import com.ixberia.tyrol.android.activity.StartupActivity;
import com.ixberia.tyrol.android.activity.TabHostActivity;
import com.ixberia.tyrol.android.activity.VitalQuelleScreenActivity;

import java.util.Arrays;

/**
 * Hotel Tyrol app: configures the framework and names the contents the server delivers. The
 * value of each ID_ constant is the connector id of its content, e.g. ID_QDK_INFO is "QDK_INFO".
 */
public class TyrolApplication extends RGCApplication {

	/**
	 * Keys under which getAppContents() holds each content; tests look contents up the same way.
	 * Changing a value changes which server content the key names.
	 */
	public static final String ID_AKTUELLES = "AKTUELLES";
	public static final String ID_MORGENPOST = "MORGENPOST";
	public static final String ID_ABENDMENUE = "ABENDMENUE";
	public static final String ID_ANGEBOT_DES_TAGES = "ANGEBOT_DES_TAGES";
	public static final String ID_WETTER = "WETTER";
	public static final String ID_WEBCAM = "WEBCAM";
	public static final String ID_TYROL_WOCHENPROGRAMM = "TYROL_WOCHENPROGRAMM";
	public static final String ID_PAUSCHALEN = "PAUSCHALEN";
	public static final String ID_BUCHUNG = "BUCHUNG";
	public static final String ID_RESERVIERUNGSANFRAGE = "RESERVIERUNGSANFRAGE";
	/** Built in StartupActivity, never requested from the server */
	public static final String ID_WEITEREMPFEHLEN = "WEITEREMPFEHLEN";
	public static final String ID_FACEBOOK = "FACEBOOK";
	public static final String ID_TANNHEIMERTAL = "TANNHEIMERTAL";
	public static final String ID_WILLKOMMEN = "WILLKOMMEN";
	public static final String ID_GESCHICHTE = "GESCHICHTE";
	public static final String ID_ZIMMER = "ZIMMER";
	public static final String ID_SUITEN = "SUITEN";
	public static final String ID_FERIENDORF_TYROL = "FERIENDORF_TYROL";
	public static final String ID_LANDHAUS_TYROL = "LANDHAUS_TYROL";
	public static final String ID_PREISE = "PREISE";
	public static final String ID_TYROL_INKLUSIV_LEISTUNGEN = "TYROL_INKLUSIV_LEISTUNGEN";
	public static final String ID_LEBENSKULTUR = "LEBENSKULTUR";
	public static final String ID_GAUMENFREUDE = "GAUMENFREUDE";
	public static final String ID_KINDER = "KINDER";
	public static final String ID_360_GRAD_TOUR = "360_GRAD_TOUR";
	public static final String ID_BILDER = "BILDER";
	public static final String ID_VIDEOS = "VIDEOS";
	public static final String ID_SOMMER = "SOMMER";
	public static final String ID_WINTER = "WINTER";
	public static final String ID_QDS_INFO = "QDS_INFO";
	public static final String ID_MIT_BESTEN_EMPFEHLUNGEN = "MIT_BESTEN_EMPFEHLUNGEN";
	public static final String ID_KOSMETIK = "KOSMETIK";
	public static final String ID_PACKUNGEN = "PACKUNGEN";
	public static final String ID_PEELING = "PEELING";
	public static final String ID_MASSAGEN = "MASSAGEN";
	public static final String ID_AYURVEDA = "AYURVEDA";
	public static final String ID_SPEZIELL_FUER_MANN = "SPEZIELL_FUER_MANN";
	public static final String ID_SPEZIELL_FUER_SPORT = "SPEZIELL_FUER_SPORT";
	public static final String ID_QDW = "QDW";
	public static final String ID_QDR = "QDR";
	public static final String ID_QDL = "QDL";
	public static final String ID_QDK = "QDK";
	public static final String ID_QDW_INFO = "QDW_INFO";
	public static final String ID_QDR_INFO = "QDR_INFO";
	public static final String ID_QDL_INFO = "QDL_INFO";
	public static final String ID_QDK_INFO = "QDK_INFO";
	public static final String ID_SPAETIKETTE = "SPAETIKETTE";
	public static final String ID_BUCHEN = "BUCHEN";
	public static final String ID_ANREISE = "ANREISE";
	public static final String ID_GUTSCHEINE = "GUTSCHEINE";
	public static final String ID_ABISZ = "ABISZ";

	/** Contents requested from the server; everything above except ID_WEITEREMPFEHLEN */
	private static final String[] SERVER_CONTENT_IDS = { ID_AKTUELLES, ID_MORGENPOST, ID_ABENDMENUE,
			ID_ANGEBOT_DES_TAGES, ID_WETTER, ID_WEBCAM, ID_TYROL_WOCHENPROGRAMM, ID_PAUSCHALEN, ID_BUCHUNG,
			ID_RESERVIERUNGSANFRAGE, ID_FACEBOOK, ID_TANNHEIMERTAL, ID_WILLKOMMEN, ID_GESCHICHTE, ID_ZIMMER,
			ID_SUITEN, ID_FERIENDORF_TYROL, ID_LANDHAUS_TYROL, ID_PREISE, ID_TYROL_INKLUSIV_LEISTUNGEN,
			ID_LEBENSKULTUR, ID_GAUMENFREUDE, ID_KINDER, ID_360_GRAD_TOUR, ID_BILDER, ID_VIDEOS, ID_SOMMER,
			ID_WINTER, ID_QDS_INFO, ID_MIT_BESTEN_EMPFEHLUNGEN, ID_KOSMETIK, ID_PACKUNGEN, ID_PEELING,
			ID_MASSAGEN, ID_AYURVEDA, ID_SPEZIELL_FUER_MANN, ID_SPEZIELL_FUER_SPORT, ID_QDW, ID_QDR, ID_QDL,
			ID_QDK, ID_QDW_INFO, ID_QDR_INFO, ID_QDL_INFO, ID_QDK_INFO, ID_SPAETIKETTE, ID_BUCHEN, ID_ANREISE,
			ID_GUTSCHEINE, ID_ABISZ };

	/**
	 * Sets the framework statics here rather than in StartupActivity, because a sync, a push message
	 * or a notification can start a process in which StartupActivity never runs.
	 */
	@Override
	public void onCreate() {
		// Called before the assignments below, so anything the superclass's onCreate reads still
		// has the values it had before them.
		super.onCreate();
		// Name of the SharedPreferences file; ActionsTest opens getSharedPreferences("tyrol", ...)
		// directly to read couponIds, so both spellings must stay equal.
		PREFERENCES = "tyrol";
		// Endpoint and credentials come from string resources; EventsAndIdeasTest rewrites
		// WEBSERVICE_URL at runtime to reach a path that fails.
		WEBSERVICE_URL = getString(R.string.webserviceUrl);
		WEBSERVICE_USERNAME = getString(R.string.webserviceUsername);
		WEBSERVICE_PASSWORD = getString(R.string.webservicePassword);
		PUSH_SENDER_AUTHENTICATION = getString(R.string.pushSenderId);
		DEFAULT_LANGUAGE = "de";
		SUPPORTED_LANGUAGES = Arrays.asList("de", "en");
		// the event office is the hotel's reception
		DEFAULT_PHONE = Long.valueOf(getString(R.string.hotelPhone));

		// BackgroundTest builds this class as an Activity from a notification tap, so it must stay
		// an Activity subclass.
		STARTUP_CLASS = StartupActivity.class;
		TABHOST_CLASS = TabHostActivity.class;
		// Five tab activities, numbered ONE to FIVE; ActionsTest switches among tab indices 0 to
		// 4.
		TAB_ONE_CLASS = AktuellesScreenActivity.class;
		TAB_TWO_CLASS = HotelScreenActivity.class;
		TAB_THREE_CLASS = AktivScreenActivity.class;
		TAB_FOUR_CLASS = VitalQuelleScreenActivity.class;
		TAB_FIVE_CLASS = ServiceScreenActivity.class;

		// the room-service row opens its form inside the tab: the form uses its ActivityStack as Context
		SCREEN_HANDLER = new UnknownScreenHandler() {
			@Override
			public boolean handleScreen(ActionScreenActivity caller, Screen target) {
				// Returns false for any screen other than a RoomServiceScreen and for a caller not
				// hosted in an ActivityStack, e.g. a screen started on its own, leaving the screen
				// to the caller's other handling.
				if (!(target instanceof RoomServiceActivity.RoomServiceScreen) || !(caller.getParent() instanceof ActivityStack))
					return false;
				caller.makeCustomIntent(new Intent(), (ActivityStack) caller.getParent(), RoomServiceActivity.class);
				// true tells the caller the screen was handled here.
				return true;
			}
		};

		DEFAULT_BANNER = R.drawable.bannerdefault;
		// without a background the QR screen's white-lettered share button can't be seen
		RES_BUTTON = R.drawable.button;
		RES_BUTTON_2 = R.drawable.button;
		// The launcher icon doubles as the notification icon.
		APPICON = R.drawable.icon;
		NOTIFICATION_ICON_RID = R.drawable.icon;

		// Registers each id in array order; ID_WEITEREMPFEHLEN is left out of the array, so its
		// content is not registered here.
		for (String id : SERVER_CONTENT_IDS) {
			addAppContentID(id);
		}

		// must happen before the cache root is first computed; internal storage needs no permission
		PersistentStorageSettings.getInstance().setAppDirName("tyrol");
		// Both calls go through the same PersistentStorageSettings singleton, so the directory
		// name set first is in place when internal storage is switched on.
		PersistentStorageSettings.getInstance().useInternalStorage(this, true);
	}
}
