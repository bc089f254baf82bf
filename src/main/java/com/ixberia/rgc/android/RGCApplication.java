package com.ixberia.rgc.android;

import android.content.Context;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.activity.CouponScreenActivity;
import com.ixberia.rgc.android.activity.EinstellungenScreenActivity;
import com.ixberia.rgc.android.activity.POIDetailsScreenActivity;
import com.ixberia.rgc.android.activity.POIScreenMapActivity;
import com.ixberia.rgc.android.activity.RegisterScreenActivity;
import com.ixberia.rgc.android.activity.ReservationScreenActivity;
import com.ixberia.rgc.android.components.IProgress;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.ItemMarkerInterface;
import com.ixberia.rgc.android.helpers.StylingHelperInterface;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.helpers.TextHandlerInterface;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.Screen;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Diese Klasse erweitert {@link MultiDexApplication}.
 */
public abstract class RGCApplication extends MultiDexApplication {
	private final static String TAG = "RGCApplication";

	/**
	 * List of used Id's, this list should contain the id's by default and is used
	 * to load the contents. To add more Ids, see {@link #addAppContentID(String)}
	 */
	public static String[] appContentIDs = new String[] { RGCApplication.ID_VERANSTALTUNGEN };

	/** Persistent shared preferences file name */
	public static String PREFERENCES;
	public static String DEFAULT_LANGUAGE = "de";
	public static List<String> SUPPORTED_LANGUAGES;
	/**
	 * Wikitude (augmented reality) api key
	 */
	public static String WIKITUDE_API_KEY = "";
    @DrawableRes
    public static Integer NOTIFICATION_ICON_RID = null;


	/** Der Benutzername für die Nutzung der Web-Services. */
	public static String WEBSERVICE_USERNAME;
	/** Das Passwort für die Nutzung der Web-Services. */
	public static String WEBSERVICE_PASSWORD;
	/** Die Basis-URL für alle Anfragen an die Web-Services. */
	public static String WEBSERVICE_URL;
	public static String WEBSERVICE_TEST_URL;
	public static String WEBSERVICE_SIGNUP_URL;
	public static Long DEFAULT_PHONE;
	public static String PUSH_SENDER_AUTHENTICATION;
	public static int SYNC_OFFSET;

	/** Die grundlegende Adresse der Website. */
	public static String CLIENT_WEBSITE;
	/** Der Consumer Key für Twitter. */
	public static String CLIENT_TWITTER_KEY;
	/** Der Consumer Secret für Twitter. */
	public static String CLIENT_TWITTER_SECRET;
	/** Die Id seiner Facebook App. */
	public static String CLIENT_FACEBOOK_ID;

	public static Location MY_LOCATION;
	/** Default radius of the POIs centers to be visible in AR */
	public static int RADIUS_POI_VISIBILITY;
	/** Default radius of the centers of POIs in the detail to be visible in AR */
	public static int RADIUS_MIN_ONE_POI_VISIBILITY;
	public static int RADIUS_MAP_VISIBILITY;

	/** Standardhintergrundbild */
	public static int DEFAULT_BANNER;

	public static IProgress PROGRESS_CLASS;
	public static TextHandlerInterface TEXT_HANDLER;
	public static StylingHelperInterface STYLING_HELPER;

	/** Gibt an, ob das Event-Modul verwendet werden soll */
	public static boolean USE_EVENTS_MODULE = true;
	public static final String ID_VERANSTALTUNGEN = "VERANSTALTUNGEN";
	public static Integer NOTIFICATION_COLOR = null;
	/** Diese Klasse wird beim Starten der App zuerst aufgerufen */
	public static Class<?> STARTUP_CLASS;
	public static Class<?> SETTINGS_CLASS = EinstellungenScreenActivity.class;
	public static Class<?> REGISTRATION_CLASS = RegisterScreenActivity.class;
	public static Class<?> RESERVATION_CLASS = ReservationScreenActivity.class;
	/** Interests offered in settings and registration: key (pref and parameter name) to label, in row order */
	public static Map<String, String> MAP_INTERESTS;
	public static int SETTINGS_SCREEN_BACKGROUND_RES;
	/** Diese Klasse wird unter dem Menüpunkt Auswahl aufgerufen */
	public static Class<?> SELECTION_CLASS;
	/** TabHost-Startklasse **/
	public static Class<?> TABHOST_CLASS;
	public static Class<?> TAB_ONE_CLASS;
	public static Class<?> TAB_TWO_CLASS;
	public static Class<?> TAB_THREE_CLASS;
	public static Class<?> TAB_FOUR_CLASS;
	public static Class<?> TAB_FIVE_CLASS;
	public static UnknownScreenHandler SCREEN_HANDLER = null;

	public static BannerTextScreenActivity.WebViewCreator BTX_WEB_CLIENT_CREATOR =
			new BannerTextScreenActivity.DefaultWebViewCreator();
	public static POIDetailsScreenActivity.WebViewCreator POI_WEB_CLIENT_CREATOR = null;

	public static int BTX_WEBVIEW_BG_COLOR;

	/**
	 * Status flag returned by {@link #getStatus()}, null if not set
	 * */
	public static Boolean STATUS = null;

	public static int ROOT_MENU_SCREEN_BACKGROUND_RES;
	public static int MENU_SCREEN_BACKGROUND_RES;
	public static Integer LIST_DIVIDER_COLOR_RES = null;

	public static int TEXT_SCREEN_BACKGROUND_RES;

	public static int MAX_NUM_POIS;

	public static int ROOT_NAVBAR_BACKGROUND_RES;
	public static int NAVBAR_BACKGROUND_RES;
	public static String FONT_NAVBAR_ROOT_SCREEN;
	public static String FONT_NAVBAR;

	public static int MENU_ITEM_TEXT_COLOR = R.color.MENU_ITEM_TEXT_COLOR;

	public static int DEFAULT_CELL_BACKGROUND;

	public static int LIST_ITEM_MARKER = R.drawable.marker;

	public static int STATIC_MENU_ITEM_BACKGROUND_RES;
	public static int DYNAMIC_MENU_ITEM_BACKGROUND_RES;
	public static IconMenuAdapterBuilder ICON_MENU_SCREEN_ADAPTER_CREATOR =
			new IconMenuAdapterBuilder() {
				@Override
				public BaseAdapter create(@NonNull Context context,
						@NonNull List<ListItem> listItems) {
					return new IconMenuListAdapter(context, listItems);
				}
			};
	public static IconMenuListAdapter.ItemHighlightProvider ITEM_HIGHLIGHT_PROVIDER = null;

	public static String YOUTUBE_DEVELOPER_KEY = null;

	public static ItemMarkerInterface ITEM_MARKER;

	public static int APPICON;

	public static int SPLASH_OFFSET = 0;

	public static int TRANSITION_DURATION = 300;

	public static boolean HOTELMODE = true;

    /**
	 * Observer used to check the validity of the coupons
	 */
	public static CouponScreenActivity.CouponObserver COUPON_OBSERVER = null;
	// dictionary for validity data
	public static Map<Integer, String> COUPON_VALIDITY;
	/**
	 * Provider for changing the map markers on Java side
	 */
	public static POIScreenMapActivity.MapsMarkerProvider MAPS_MARKER_PROVIDER =
	        new POIScreenMapActivity.ColoredMapsMarkerProvider(0.0f);
	/**
	 * Whether the markers should change their color in poi list
	 */
	public static boolean COUPONS_MARKER_ANIMATED = false;
	/**
	 * Drawable for coupons markers
	 */
	public static int COUPONS_MARKER = 0;
	/**
	 * Icon for the Notification in Coupons Activity
	 */
	public static int COUPON_INFO_BUTTON;

	/**
	 * Indicate wether to use a bottom "back to ..."-banner in banner activity
	 */
	public static boolean SCROLLING_HIDES_BTS_BANNER = false;
	/**
	 * Indicate wether to use and scrolling hides multiscreen bottom banner
	 */
	public static boolean SCROLLING_HIDES_MS_BANNER = false;

	/**
	 * Order of the display option types as listed here.
	 */
	public static DisplayOption.Type[] DISPLAY_OPTION_ORDER =
	        new DisplayOption.Type[] {
	                DisplayOption.Type.Alphabetic,
	                DisplayOption.Type.Categorized,
	                DisplayOption.Type.POIList,
	                DisplayOption.Type.POIMap,
	                DisplayOption.Type.POIAR
	        };

	public static int RES_BUTTON;

	public static int RES_BUTTON_POI;

	public static int RES_BUTTON_2;

	public static int RES_BUTTON_3;

	public static int RES_BUTTON_TEXT_COLOR;

	public static int RES_BUTTON_2_TEXT_COLOR;

	public static int RES_BUTTON_3_TEXT_COLOR;

	/**
	 * Keyed by content id; a second put for the same id replaces the earlier Content.
	 */
	private Map<String, Content> appContents = new HashMap<>();
	private Stack<Object> nextActivityData = new Stack<>();
	private boolean facebook = false;

	public Boolean getStatus() {
		return STATUS;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, right after the base context is attached and before any
		// class from a secondary dex is loaded.
		MultiDex.install(this);
	}

	/**
	 * Used to set all app contents. call {@link #addAppContent(String, Content)}
	 * to add!
	 *
	 * @param appContents
	 */
	public void setAppContents(Map<String, Content> appContents) {
		// Replaces the map by reference; later addAppContent calls write into the caller's map.
		this.appContents = appContents;
	}

	public Map<String, Content> getAppContents() {
		return appContents;
	}

	public void addAppContent(String id, Content content) {
		this.appContents.put(id, content);
	}

	public void setNextActivityData(Object data) {
		// Stack.push accepts null, so a null argument is stored; the catch only applies if
		// nextActivityData itself is null.
		try {
			nextActivityData.push(data);
		} catch (NullPointerException e) {
			Log.e(TAG, "", e);
			SystemHelper.restart(this, STARTUP_CLASS);
		}
	}

	public Object getNextActivityData() {
		Object data = null;

		try {
			// Reads the top entry without removing it, so repeated calls return the same data
			// until getPreviousActivityData pops it.
			data = nextActivityData.peek();
		} catch (EmptyStackException e) {
			Log.e(TAG, "", e);
			SystemHelper.restart(this, STARTUP_CLASS);
		}

		return data;
	}

	public Object getPreviousActivityData() throws EmptyStackException {
		// Pops the top entry; on an empty stack it returns null instead of throwing, despite the
		// throws clause.
		return nextActivityData.isEmpty() ? null : nextActivityData.pop();
	}

	public void setFacebook(boolean facebook) {
		this.facebook = facebook;
	}

	public boolean isFacebook() {
		return facebook;
	}

	/**
	 * Adds an id to {@link #appContentIDs} if it is not already added. Note that
	 * the {@link #ID_VERANSTALTUNGEN} is contained by default.<br />
	 *
	 *
	 * @param id
	 */
	public void addAppContentID(String id) {
		boolean contained = false;
		// The loop does not stop at the first match; item.equals would throw if an entry were
		// null.
		for (String item : appContentIDs) {
			if (item.equals(id)) {
				contained = true;
			}
		}
		if (!contained) {
			// Grows the array by one and appends, so insertion order is kept, e.g.
			// [VERANSTALTUNGEN] plus "X" gives [VERANSTALTUNGEN, X].
			String[] tmp = new String[appContentIDs.length + 1];
			System.arraycopy(appContentIDs, 0, tmp, 0, appContentIDs.length);
			appContentIDs = tmp;
			appContentIDs[appContentIDs.length - 1] = id;
		}
	}

	/**
	 * Will run the {@link UnknownScreenHandler#handleScreen(ActionScreenActivity, Screen)}
	 * for the given {@code targetScreen} iff a {@link UnknownScreenHandler} is
	 * implemented within the client application. Otherwise it will return false
	 * as nothing really happened.
	 *
	 * @param targetScreen screen to handle
	 * @param activity caller
	 */
	public boolean hanldeCustomScreen(Screen targetScreen, ActionScreenActivity activity) {
		// Short-circuits, so without a handler this returns false and nothing is called.
		return SCREEN_HANDLER != null && SCREEN_HANDLER.handleScreen(activity, targetScreen);
	}

	/**
	 * Handler for unidentified screen types.
	 */
	public interface UnknownScreenHandler {
		/**
		 * Called by the core if there is no other mechanism to provide
		 * functionality.
		 *
		 * @param caller
		 *            activity which should be used for any interaction which
		 *            should take place
		 * @param target
		 *            screen of unknown type
		 * @return true iff the screen was handled, false otherwise
		 */
		public boolean handleScreen(ActionScreenActivity caller, Screen target);
	}

	/**
	 * Builder for menu adapter to be used within the MenuScreenActivity and TabHost button bar
	 */
	public interface IconMenuAdapterBuilder {
		/**
		 * Called to create the adapter wanted.
		 * @param context to be adapted to
		 * @param listItems for the adapter to be used
		 * @return new adapter to be used for this list
		 */
		BaseAdapter create(@NonNull Context context, @NonNull List<ListItem> listItems);
	}
}
