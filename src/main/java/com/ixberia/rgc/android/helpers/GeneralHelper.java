package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.content.RestrictedListItem;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;

import java.text.Collator;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for HTML text, distances, sorting and grouping menus, unlock state and date
 * strings. Not instantiable.
 */
public final class GeneralHelper {

	private static final String LOG_TAG = "GeneralHelper";

	private static final String MYSQL_DATE = "yyyy-MM-dd";
	private static final String HUMAN_DATE = "dd.MM.yyyy";

	/** HTML entity names of the characters 160 to 255 */
	private static final String[] LATIN1_ENTITIES = ("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
			+ "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest "
			+ "Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml "
			+ "ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
			+ "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml "
			+ "eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml").split(" ");

	/** Named entities for common typographic characters beyond Latin-1 */
	private static final String TYPO_CHARS = "\u20ac\u2013\u2014\u2018\u2019\u201a\u201c\u201d\u201e\u2026";
	/**
	 * Each name sits at the same index as its character in TYPO_CHARS, so both must keep the same
	 * length and order. LATIN1_ENTITIES likewise must hold exactly 96 names in code point order.
	 */
	private static final String[] TYPO_ENTITIES = "euro ndash mdash lsquo rsquo sbquo ldquo rdquo bdquo hellip".split(" ");

	private GeneralHelper() {
	}

	/**
	 * Prepares HTML text for a WebView: every non-ASCII character becomes an entity, named where
	 * HTML has a name (so umlauts need no '#', which WebView.loadData would cut off as a URL
	 * fragment), numeric otherwise. Markup, '%' and '#' stay as they are, as they show unchanged
	 * with loadDataWithBaseURL. Null gives an empty string.
	 */
	public static String escapeTextForAndroid(String text) {
		if (text == null) {
			return "";
		}
		// The 16 extra characters leave room for a few entities before the builder grows.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			// Steps over a whole code point, so a surrogate pair becomes one numeric entity, e.g.
			// U+1F600 gives "&#128512;".
			i += Character.charCount(cp);
			// TYPO_CHARS holds only characters below 0x10000, so larger code points skip the
			// lookup.
			int typo = cp < 0x10000 ? TYPO_CHARS.indexOf(cp) : -1;
			// ASCII, markup included, stays as it is.
			if (cp < 128) {
				sb.append((char) cp);
			} else if (cp >= 160 && cp <= 255) {
				// e.g. 'ä' (228) gives index 68, "&auml;".
				sb.append('&').append(LATIN1_ENTITIES[cp - 160]).append(';');
			} else if (typo >= 0) {
				sb.append('&').append(TYPO_ENTITIES[typo]).append(';');
			} else {
				sb.append("&#").append(cp).append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * @return the distance from the location to the place, e.g. "1,2 km" in a German locale
	 */
	public static String getDistanceToPlaceInKm(Location from, double lat, double lon) {
		float[] results = new float[1];
		// results[0] is in metres.
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), lat, lon, results);
		// The default locale sets the decimal sign, e.g. "1.2 km" in English.
		return String.format(Locale.getDefault(), "%.1f km", results[0] / 1000f);
	}

	/**
	 * @return a new list of the POIs, nearest to the location first; POIs without coordinates
	 *         come last
	 */
	public static List<POIScreen.Poi> getPOIsDistanceSorted(List<POIScreen.Poi> pois, final Location location) {
		List<POIScreen.Poi> sorted = new ArrayList<POIScreen.Poi>(pois);
		Collections.sort(sorted, new Comparator<POIScreen.Poi>() {
			@Override
			public int compare(POIScreen.Poi a, POIScreen.Poi b) {
				return Float.compare(distance(location, a), distance(location, b));
			}
		});
		return sorted;
	}

	private static float distance(Location location, POIScreen.Poi p) {
		if (p.getLat() == null || p.getLon() == null) {
			// MAX_VALUE sorts POIs without coordinates last. Collections.sort is stable, so they
			// keep their given order.
			return Float.MAX_VALUE;
		}
		float[] results = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), p.getLat(), p.getLon(), results);
		return results[0];
	}

	/**
	 * @return a new list of the options in the order of {@link RGCApplication#DISPLAY_OPTION_ORDER};
	 *         types not listed there follow in their given order
	 */
	public static List<DisplayOption> sortDisplayOptions(List<DisplayOption> options) {
		List<DisplayOption> sorted = new ArrayList<DisplayOption>();
		if (options == null) {
			return sorted;
		}
		sorted.addAll(options);
		final List<DisplayOption.Type> order = RGCApplication.DISPLAY_OPTION_ORDER != null
				? Arrays.asList(RGCApplication.DISPLAY_OPTION_ORDER) : Collections.<DisplayOption.Type>emptyList();
		Collections.sort(sorted, new Comparator<DisplayOption>() {
			@Override
			public int compare(DisplayOption a, DisplayOption b) {
				// Ranks lie between 0 and order.size(), so the subtraction cannot overflow.
				return rank(order, a) - rank(order, b);
			}
		});
		return sorted;
	}

	private static int rank(List<DisplayOption.Type> order, DisplayOption option) {
		int i = order.indexOf(option.getType());
		// All unlisted types share the rank order.size(), so the stable sort keeps their given
		// order behind the listed ones.
		return i < 0 ? order.size() : i;
	}

	/**
	 * Groups the items of a menu into list sections, as the display option says: Alphabetic by
	 * the first letter of the label (items sorted by label), Categorized by category in the
	 * menu's declared order, anything else in one section without a headline.
	 */
	public static Map<String, List<ListItem>> getGroupedList(MenuScreen menu, DisplayOption option) {
		Map<String, List<ListItem>> groups = new LinkedHashMap<String, List<ListItem>>();
		DisplayOption.Type type = option != null ? option.getType() : null;
		// A copy, so sorting never reorders the menu's own list.
		List<MenuItem> items = new ArrayList<MenuItem>(menu.getMenuItems());
		if (type == DisplayOption.Type.Alphabetic) {
			// A locale-aware order rather than char codes.
			final Collator collator = Collator.getInstance();
			Collections.sort(items, new Comparator<MenuItem>() {
				@Override
				public int compare(MenuItem a, MenuItem b) {
					return collator.compare(label(a), label(b));
				}
			});
		} else if (type == DisplayOption.Type.Categorized) {
			// Declared categories are added first, so the LinkedHashMap keeps the declared order.
			// A category without items stays as an empty section.
			for (CategoryDeclaration cat : menu.getCategoriesOrder()) {
				groups.put(cat.getLabel(), new ArrayList<ListItem>());
			}
		}
		for (MenuItem mi : items) {
			// Items without a category, and all items of other display types, share the ""
			// section.
			String key = "";
			if (type == DisplayOption.Type.Alphabetic) {
				key = initial(label(mi));
			} else if (type == DisplayOption.Type.Categorized && mi.getCategory() != null) {
				CategoryDeclaration cat = menu.getCategories().get(mi.getCategory());
				// Falls back to the category key when it has no declaration or the label is empty.
				key = cat != null && cat.getLabel() != null && cat.getLabel().length() > 0 ? cat.getLabel() : mi.getCategory();
			}
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<ListItem>());
			}
			ListItem item = new ListItem(mi);
			// An item without a target screen carries the menu item's action instead.
			if (item.getTargetScreen() == null) {
				item.setAction(mi.getAction());
			}
			groups.get(key).add(item);
		}
		return groups;
	}

	private static String label(MenuItem mi) {
		if (mi.getLabel() != null) {
			return mi.getLabel();
		}
		return mi.getTarget() != null && mi.getTarget().getTitle() != null ? mi.getTarget().getTitle() : "";
	}

	/** Upper-case first letter without accents ("Ärzte" gives "A"), "#" for anything else */
	private static String initial(String label) {
		// NFD splits "Ä" into "A" plus a combining mark, so charAt(0) is the base letter.
		String s = Normalizer.normalize(label.trim(), Normalizer.Form.NFD);
		if (s.length() == 0 || !Character.isLetter(s.charAt(0))) {
			// Empty labels, digits and symbols all go under "#".
			return "#";
		}
		return s.substring(0, 1).toUpperCase(Locale.getDefault());
	}

	/**
	 * @return true for a restricted item whose unlock code has not been entered yet
	 */
	public static boolean isLocked(Context context, ListItem item) {
		// An empty unlock code counts as no restriction.
		return unlockCode(item) != null && !SystemHelper.getSharedPreferences(context).contains(unlockCode(item));
	}

	/**
	 * @return true for a restricted item whose unlock code has been entered; entered codes are
	 *         kept in the preferences under their own name, as the event codes are
	 */
	public static boolean isUnlocked(Context context, ListItem item) {
		return unlockCode(item) != null && SystemHelper.getSharedPreferences(context).contains(unlockCode(item));
	}

	private static String unlockCode(ListItem item) {
		if (item instanceof RestrictedListItem) {
			String code = ((RestrictedListItem) item).getUnlockCode();
			return code != null && code.length() > 0 ? code : null;
		}
		return null;
	}

	/**
	 * @return today at 00:00:00.000
	 */
	public static Date getTodayMidnight() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * @param date a date as "yyyy-MM-dd"
	 * @return the date at midnight; an unreadable date gives the start of 1970, so it never
	 *         lies in the future
	 */
	public static Date getDateFromMySQLDateString(String date) {
		Date d = parse(date, MYSQL_DATE);
		// The 1970 fallback keeps such dates out of every "still to come" check.
		return d != null ? d : new Date(0);
	}

	/**
	 * @param date a date as "dd.MM.yyyy"
	 * @return the date; an unreadable date gives the current time
	 */
	public static Date getDateFromHumanDateString(String date) {
		Date d = parse(date, HUMAN_DATE);
		// Unlike the MySQL variant, the fallback here is the current time.
		return d != null ? d : new Date();
	}

	/**
	 * Turns "yyyy-MM-dd" into "dd.MM.yyyy"; an unreadable date is returned unchanged.
	 */
	public static String getHumanDateStringFromMySQLDateString(String date) {
		Date d = parse(date, MYSQL_DATE);
		return d != null ? new SimpleDateFormat(HUMAN_DATE, Locale.US).format(d) : date;
	}

	/**
	 * @return the date in the other pattern, or "" when the value is empty or does not match
	 *         the pattern it comes in
	 */
	public static String convertDateStringToOtherDateString(String date, String fromPattern, String toPattern) {
		Date d = parse(date, fromPattern);
		return d != null ? new SimpleDateFormat(toPattern, Locale.US).format(d) : "";
	}

	private static Date parse(String date, String pattern) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		// A new format on every call, as SimpleDateFormat is not thread-safe. Locale.US keeps
		// digits and month names fixed.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Strict parsing rejects "2024-02-30" instead of rolling it into March.
		format.setLenient(false);
		try {
			return format.parse(date.trim());
		} catch (ParseException e) {
			Log.w(LOG_TAG, "Not a date as " + pattern + ": " + date);
			return null;
		}
	}

	/**
	 * @return the time as minutes and seconds, e.g. 299000 gives "04:59"
	 */
	public static String formatMillisToTimeString(long millis) {
		// Negative values show as "00:00". Minutes do not wrap into hours: 3600000 gives "60:00".
		long seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
